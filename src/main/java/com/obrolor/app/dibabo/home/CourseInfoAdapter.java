/*
 * Fills one course grid cell: the cover image loaded from its URL and stretched to the view with
 * FIT_XY, the score followed by the "分" unit, and the course name.
 */
package com.obrolor.app.dibabo.home;

import android.content.Context;
import android.widget.ImageView;

import com.obrolor.app.dibabo.R;
import com.obrolor.app.dibabo.model.CourseModel;

import java.util.List;

import org.android.study.common.AdapterHolder;
import org.android.study.common.CommonAdapter;

public class CourseInfoAdapter extends CommonAdapter<CourseModel> {

    public CourseInfoAdapter(Context context, List<CourseModel> itemList, int itemLayoutId) {
        super(context, itemList, itemLayoutId);
    }

    @Override
    public void convert(AdapterHolder holder, CourseModel item) {
        ImageView imageView = (ImageView) holder.getView(R.id.home_course_image);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        holder.setImageByUrl(R.id.home_course_image, item.getImageUrl());
        // Example: a score of 9 shows as "9分".
        holder.setText(R.id.home_course_score, item.getScore() + "分");
        holder.setText(R.id.home_course_dec, item.getName());
    }
}
