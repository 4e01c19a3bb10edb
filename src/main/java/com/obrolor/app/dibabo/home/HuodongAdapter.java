/*
 * Binds each activity item of the home list to its row: the title goes to the description text,
 * and the image at the item's image URL is loaded into the background view.
 */
package com.obrolor.app.dibabo.home;

import android.content.Context;

import com.obrolor.app.dibabo.R;
import com.obrolor.app.dibabo.model.HuodongModel;

import java.util.List;

import org.android.study.common.AdapterHolder;
import org.android.study.common.CommonAdapter;

public class HuodongAdapter extends CommonAdapter<HuodongModel> {

    public HuodongAdapter(Context context, List<HuodongModel> itemList, int itemLayoutId) {
        super(context, itemList, itemLayoutId);
    }

    @Override
    public void convert(AdapterHolder holder, HuodongModel item) {
        holder.setText(R.id.home_tv_dec, item.getTitle());
        holder.setImageByUrl(R.id.home_iv_bg, item.getImageUrl());
    }
}
