/*
 * Binds each package in a list to a row that shows the package name and its valid-until date,
 * prefixed with 截止.
 */
package com.obrolor.app.dibabo.me;

import android.content.Context;

import com.obrolor.app.dibabo.R;
import com.obrolor.app.dibabo.model.me.PackagesModel;

import java.util.List;

import org.android.study.common.AdapterHolder;
import org.android.study.common.CommonAdapter;
import org.android.study.util.DateUtils;

/**
 *
 * 套餐列表的Adapter
 */
public class PackagesAdapter  extends CommonAdapter<PackagesModel> {

    public PackagesAdapter(Context context, List<PackagesModel> itemList, int itemLayoutId) {
        super(context, itemList, itemLayoutId);
    }

    @Override
    public void convert(AdapterHolder holder, PackagesModel item) {
        holder.setText(R.id.me_tv_Name, item.getName());

        // Only the date is shown; the pattern drops the time-of-day part of validTime.
        holder.setText(R.id.me_tv_Remain, "截止:" + DateUtils.formatTimestamp(item.getValidTime(), "yyyy-MM-dd"));
    }
}
