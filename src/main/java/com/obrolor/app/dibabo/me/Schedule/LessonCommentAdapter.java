/*
 * Binds each parent comment row: the score as text and as a star rating, the author name, the
 * optional content, and the creation date formatted as yyyy-MM-dd.
 */
package com.obrolor.app.dibabo.me.Schedule;

import android.content.Context;
import android.view.View;
import android.widget.RatingBar;

import com.obrolor.app.dibabo.R;
import com.obrolor.app.dibabo.model.me.LessonCommentModel;

import java.util.List;

import org.android.study.common.AdapterHolder;
import org.android.study.common.CommonAdapter;
import org.android.study.util.DateUtils;
import org.android.study.util.StringUtils;

//课堂家长评论适配器
public class LessonCommentAdapter extends CommonAdapter<LessonCommentModel> {

	/**
	 * Scratch values overwritten on every convert call; they only ever hold the last row bound.
	 */
	private float score;
	private RatingBar courseEvaluate_ratingBar;

	public LessonCommentAdapter(Context context,
			List<LessonCommentModel> itemList, int itemLayoutId) {
		super(context, itemList, itemLayoutId);
	}

	@Override
	public void convert(AdapterHolder holder, LessonCommentModel item)  {
		if (StringUtils.isEmpty(item.getScore())) {
			score = 0;
			holder.setText(R.id.lessonComment_score, "0分");
		} else {
			// getScore() must be empty or a numeric string. "4.5" sets the stars to 4.5 and the
			// label to "4.5分", while an empty score shows 0 stars and "0分".
			score = Float.valueOf(item.getScore());
			holder.setText(R.id.lessonComment_score, item.getScore() + "分");

		}

		courseEvaluate_ratingBar = (RatingBar) holder
				.getView(R.id.lessonComment_ratingBar);
		courseEvaluate_ratingBar.setRating(score);
		holder.setText(R.id.lessonComment_username, item.getName());
		if (StringUtils.isNotEmpty(item.getContent())) {
			holder.setText(R.id.lessonComment_content, item.getContent());
		} else {
			// Empty content hides the text view instead of leaving a blank line.
			holder.getView(R.id.lessonComment_content).setVisibility(View.GONE);
		}
		holder.setText(R.id.lessonComment_createTime,
				DateUtils.formatTimestamp(item.getCreateTime(), "yyyy-MM-dd"));
	}
}
