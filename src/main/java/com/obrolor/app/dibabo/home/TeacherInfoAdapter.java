/*
 * Binds each teacher to a home teacher row: name, title, description and photo, with the same
 * score shown both as a rating bar value and as text followed by a suffix.
 */
package com.obrolor.app.dibabo.home;

import android.content.Context;
import android.widget.RatingBar;

import com.obrolor.app.dibabo.R;
import com.obrolor.app.dibabo.model.TeacherModel;

import java.util.List;

import org.android.study.common.AdapterHolder;
import org.android.study.common.CommonAdapter;

public class TeacherInfoAdapter extends CommonAdapter<TeacherModel> {
    private RatingBar teacher_ratingBar;

    public TeacherInfoAdapter(Context context, List<TeacherModel> itemList, int itemLayoutId) {
        super(context, itemList, itemLayoutId);
    }

    @Override
    public void convert(AdapterHolder holder, TeacherModel item) {
        // The field holds only the rating bar of the row being bound; each convert call looks it
        // up again from that row's holder, so nothing carries over between rows.
        teacher_ratingBar = (RatingBar) holder.getView(R.id.teacher_ratingBar);
        teacher_ratingBar.setRating(Float.valueOf(item.getScore()));
        holder.setText(R.id.home_teacher_name, item.getName());
        holder.setText(R.id.home_teacher_title, item.getTitle());
        holder.setText(R.id.home_teacher_dec, item.getDesc());
        holder.setText(R.id.home_teacher_score, item.getScore() + "分");
        holder.setImageByUrl(R.id.home_teacher_image, item.getImageUrl());
    }
}
