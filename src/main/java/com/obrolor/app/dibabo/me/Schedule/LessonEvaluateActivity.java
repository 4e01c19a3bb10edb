/*
 * Lets the user rate and comment on one lesson, identified by the id passed to open(). The rating
 * listener keeps score in step with the stars and the score label. The header submit button
 * validates the input and sends lessonId, content and score through CommentLessonAPI. On success
 * it closes the screen and sends LessonCommentBoardcast, so LessonDetailActivity reloads its
 * comments.
 */
package com.obrolor.app.dibabo.me.Schedule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obrolor.app.dibabo.BaseActivity;
import com.obrolor.app.dibabo.R;
import com.obrolor.app.dibabo.api.CommentLessonAPI;
import com.obrolor.app.dibabo.api.base.HttpAPI;
import com.obrolor.app.dibabo.broadcast.LessonCommentBoardcast;

import org.android.study.util.StringUtils;

public class LessonEvaluateActivity extends BaseActivity implements
	View.OnClickListener {

	public static final String EXTRA_LESSON_ID = "lessonId";

	/**
	 * Starts at 0 and changes only through the rating listener, so 0 means no stars were chosen.
	 */
	private float score;
	private String lessonId;
	private RatingBar courseEvaluate_ratingBar;
	private TextView star_score;
	private CommentLessonAPI commentLessonAPI;

	public static void open(Context context, String lessonId) {
		Intent intent = new Intent(context, LessonEvaluateActivity.class);
		intent.putExtra(EXTRA_LESSON_ID, lessonId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acty_course_evaluate);
		lessonId = getIntent().getStringExtra(EXTRA_LESSON_ID);

		initView();

	}

	private void initView() {
		courseEvaluate_ratingBar = (RatingBar) findViewById(R.id.courseEvaluate_ratingBar);
		star_score = (TextView) findViewById(R.id.star_score);
		bindReturnButton();
		setPageTitle("发表评论");
		setNextOpt("提交");
		setOnClickListener(this, R.id.header_tv_opt);

		commentLessonAPI = new CommentLessonAPI();

		// 设置课堂评论分数
		courseEvaluate_ratingBar
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						// The label shows the float value; for example, 3.5 stars reads "3.5分".
						star_score.setText(rating + "分");
						score = rating;
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_tv_opt: // 提交评论

			String content = getTextViewString(R.id.courseEvaluate_content);
			// Content is checked before the score, so when both are missing only the content
			// message appears, and break skips the request.
			if (StringUtils.isEmpty(content)) {
				toastMessage("请输入评价内容");
				break;
			}
			if (score == 0) {
				toastMessage("请选择评价的分数");
				break;
			}

			commentLessonAPI.setRequestParams(lessonId, content, score);
			commentLessonAPI.invoke(new HttpAPI.OnSuccessCallback() {
				@Override
				public void onSuccess(HttpAPI api) {
					toastMessage("评价成功");
					finish();
					// Sent after finish(); the receiver in LessonDetailActivity then rebuilds its
					// comment list from the first page.
					new LessonCommentBoardcast(context).send();
				}
			}, new HttpAPI.OnFailureCallback() {
				@Override
				public void onFailure(HttpAPI api, Throwable error,
						String errorMsg) {
					toastMessage(errorMsg);
				}
			});
			break;
		}
	}
}
