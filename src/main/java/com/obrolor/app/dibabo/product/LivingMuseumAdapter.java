/*
 * Binds each LivingMuseumModel to a list row by loading its image URL into the row's ImageView. No
 * text is set and nothing depends on position, so recycled rows need no reset.
 */
package com.obrolor.app.dibabo.product;

import android.content.Context;
import android.widget.ImageView;

import com.obrolor.app.dibabo.R;
import com.obrolor.app.dibabo.model.Product.LivingMuseumModel;

import java.util.List;

import org.android.study.common.AdapterHolder;
import org.android.study.common.CommonAdapter;
import org.android.study.util.ImageUtils;

public class LivingMuseumAdapter extends CommonAdapter<LivingMuseumModel> {

    public LivingMuseumAdapter(Context context, List<LivingMuseumModel> itemList, int itemLayoutId) {
        super(context, itemList, itemLayoutId);
    }

    @Override
    public void convert(AdapterHolder holder, LivingMuseumModel item) {

        ImageView image = (ImageView) holder.getView(R.id.product_iv_livingItem);

        ImageUtils.loadImage(image,item.getImageUrl());
    }


}
