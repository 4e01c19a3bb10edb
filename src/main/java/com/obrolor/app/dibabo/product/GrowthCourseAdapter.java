/*
 * Binds each CourseModel to a growth-course grid cell: the course name goes into the title view,
 * and ImageUtils loads its image URL into the cell's ImageView. Nothing depends on position, so
 * recycled cells need no reset.
 */
package com.obrolor.app.dibabo.product;

import android.content.Context;
import android.widget.ImageView;

import com.obrolor.app.dibabo.R;
import com.obrolor.app.dibabo.model.CourseModel;

import java.util.List;

import org.android.study.common.AdapterHolder;
import org.android.study.common.CommonAdapter;
import org.android.study.util.ImageUtils;

public class GrowthCourseAdapter extends CommonAdapter<CourseModel> {

    public GrowthCourseAdapter(Context context, List<CourseModel> itemList, int itemLayoutId) {
        super(context, itemList, itemLayoutId);
    }

    @Override
    public void convert(AdapterHolder holder, CourseModel item) {
        holder.setText(R.id.product_growthCourse_title,item.getName());

        ImageView image = (ImageView) holder.getView(R.id.product_growthCourse_image);

        ImageUtils.loadImage(image,item.getImageUrl());
    }
}
