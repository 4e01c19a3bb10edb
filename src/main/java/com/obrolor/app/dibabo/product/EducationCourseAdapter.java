package com.obrolor.app.dibabo.product;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.obrolor.app.dibabo.R;
import com.obrolor.app.dibabo.model.CourseModel;

import java.util.List;

import org.android.study.common.AdapterHolder;
import org.android.study.common.CommonAdapter;
import org.android.study.util.ImageUtils;
import org.android.study.util.ScreenUtils;
import org.android.study.util.ViewParamUtils;

/**
 * Lays out course cells as a three-column grid. The margins for each cell are chosen from its
 * position, where position % 3 gives the column and position < 3 marks the first row.
 */
public class EducationCourseAdapter extends CommonAdapter<CourseModel>{

    public EducationCourseAdapter(Context context, List<CourseModel> itemList, int itemLayoutId) {
        super(context, itemList, itemLayoutId);
    }

    @Override
    public void convert(AdapterHolder holder, CourseModel item) {

        holder.setText(R.id.product_education_title,item.getName());

        ImageView image = (ImageView) holder.getView(R.id.product_education_image);
        ImageUtils.loadImage(image,item.getImageUrl());

        // A recycled cell may have been another column or row, so each bind starts from the
        // layout: no inset on the horizontal line and the vertical divider shown.
        ViewParamUtils.setViewMarginParams(holder.getView(R.id.education_horizontal_line),0,0,0,0);
        holder.getView(R.id.education_vertical_line).setVisibility(View.VISIBLE);
        // For example, positions 0, 3 and 6 are the left column and get a 10dp left inset on the
        // horizontal line.
        if (this.getPosition() % 3 == 0) {
            int marginLeft = ScreenUtils.dipToPx(context,10);
            ViewParamUtils.setViewMarginParams(holder.getView(R.id.education_horizontal_line),marginLeft,0,0,0);
        }
        // The right column (positions 2, 5, 8) gets a right inset and hides its vertical divider,
        // since no cell lies to its right.
        if (this.getPosition() % 3 == 2) {
            int marginRight = ScreenUtils.dipToPx(context,10);
            ViewParamUtils.setViewMarginParams(holder.getView(R.id.education_horizontal_line),0,0,marginRight,0);
            holder.getView(R.id.education_vertical_line).setVisibility(View.GONE);
        }
        // Cells from the second row onward get a 30dp bottom margin on the divider and 20dp of
        // spacing above the image; the first row gets the layout's 10dp there.
        if (this.getPosition() < 3) {
            int marginTop = ScreenUtils.dipToPx(context,10);
            ViewParamUtils.setViewMarginParams(holder.getView(R.id.education_vertical_line),0,marginTop,0,0);
            ViewParamUtils.setViewMarginParams(holder.getView(R.id.product_education_image),0,marginTop,0,0);
        } else {
            int marginBottom = ScreenUtils.dipToPx(context,30);
            ViewParamUtils.setViewMarginParams(holder.getView(R.id.education_vertical_line),0,0,0,marginBottom);
            int ItemMargin = ScreenUtils.dipToPx(context,20);
            ViewParamUtils.setViewMarginParams(holder.getView(R.id.product_education_image),0,ItemMargin,0,0);
        }
    }
}
