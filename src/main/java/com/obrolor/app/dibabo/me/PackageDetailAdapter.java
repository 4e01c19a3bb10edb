/*
 * Binds each item of a package's detail to a row. The row shows the item's title, then its
 * remaining amount and its total amount, both followed by the item's unit.
 */
package com.obrolor.app.dibabo.me;

import android.content.Context;

import com.obrolor.app.dibabo.R;
import com.obrolor.app.dibabo.model.me.PackageDetailModel;

import java.util.List;

import org.android.study.common.AdapterHolder;
import org.android.study.common.CommonAdapter;

/**
 *
 * 套餐详情的Adapter
 */
public class PackageDetailAdapter extends CommonAdapter<PackageDetailModel.Item> {

    public PackageDetailAdapter(Context context, List<PackageDetailModel.Item> itemList, int itemLayoutId) {
        super(context, itemList, itemLayoutId);
    }

    @Override
    public void convert(AdapterHolder holder, PackageDetailModel.Item item) {
        holder.setText(R.id.me_packageItem_title, item.getTitle());

        // The trailing slash joins this view to the total shown next, so a remain of 3, times of
        // 10 and unit h read as 3h/10h.
        holder.setText(R.id.me_packageItem_remain, item.getRemain() + item.getUnit() + "/");

        holder.setText(R.id.me_packageItem_time, item.getTimes() + item.getUnit());
    }
}
