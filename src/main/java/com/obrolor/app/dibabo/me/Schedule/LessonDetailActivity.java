/*
 * Shows one finished lesson: header fields from the ScheduleModel passed to open(), teacher
 * remarks and media fetched by LessonDetailAPI, and a paged list of parent comments from
 * LessonCommentAPI. onCreate reads the extra and registers a LessonCommentBoardcast receiver. It
 * then runs initView before initData, because initData writes into views that initView looks up.
 * Writing a comment opens LessonEvaluateActivity, and a successful submit there sends the
 * broadcast that rebuilds the comment list here.
 */
package com.obrolor.app.dibabo.me.Schedule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obrolor.app.dibabo.BaseActivity;
import com.obrolor.app.dibabo.R;
import com.obrolor.app.dibabo.api.LessonCommentAPI;
import com.obrolor.app.dibabo.api.LessonDetailAPI;
import com.obrolor.app.dibabo.api.base.HttpAPI;
import com.obrolor.app.dibabo.api.base.SkipRowsManager;
import com.obrolor.app.dibabo.broadcast.Broadcast;
import com.obrolor.app.dibabo.broadcast.LessonCommentBoardcast;
import com.obrolor.app.dibabo.model.me.LessonCommentModel;
import com.obrolor.app.dibabo.model.me.LessonDetailModel;
import com.obrolor.app.dibabo.model.me.ScheduleModel;
import com.umeng.analytics.MobclickAgent;

import org.android.study.common.AdapterHolder;
import org.android.study.util.DateUtils;
import org.android.study.util.ImageUtils;
import org.android.study.util.StringUtils;

// 课程详情界面(已上课程列表中的一项)
public class LessonDetailActivity extends BaseActivity implements
		View.OnClickListener {

	public static final String EXTRA_SCHEDULE_MODEL = "scheduleModel";

	private ListView lv_lessonDetail;
	private ScheduleModel model;
	private ListView lv_lessonComment;
	private LessonDetailModel DetailModel;
	private LessonCommentAdapter commentAdapter;
	private SkipRowsManager<LessonCommentModel> manager;
	private LessonDetailAdapter mAdapter;
	private ScrollView lessonComment_scrollView;
	private LessonDetailAPI lessonDetailAPI;
	private LessonCommentAPI lessonCommentAPI;
	private ImageView schedule_classImage;
	/**
	 * True until the first onResume, so only that first resume scrolls the page to the top.
	 */
	private boolean firstEnter = true;

	public static void open(Context context, ScheduleModel model) {
		Intent intent = new Intent(context, LessonDetailActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable(EXTRA_SCHEDULE_MODEL, model);
		intent.putExtras(mBundle);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acty_lesson_detail);

		model = (ScheduleModel) this.getIntent().getSerializableExtra(
				EXTRA_SCHEDULE_MODEL);

		// The receiver reruns setupLessonComment, so after a new comment is posted the list
		// restarts from its first page with a fresh API and manager.
		registerBroadcast(new LessonCommentBoardcast(this),
				new Broadcast.BroadcastCallback() {
					@Override
					public void onBroadcastReceived(Broadcast broadcast) {
						setupLessonComment();
					}
				});

		initView();
		initData();
	}

	private void initView() {
		bindReturnButton();
		setPageTitle("课堂详情");
		setOnClickListener(this, R.id.writeComment_ForLesson);

		schedule_classImage = (ImageView) findViewById(R.id.schedule_classImage);
		lv_lessonDetail = (ListView) findViewById(R.id.lv_lessonDetail);
		lv_lessonComment = (ListView) findViewById(R.id.lv_lessonComment);
		lessonComment_scrollView = (ScrollView) findViewById(R.id.lessonComment_scrollView);
	}

	private void initData() {
		// 加载课程图片
		ImageUtils.loadImage(schedule_classImage, model.getImageUrl());

		setTextView(R.id.schedule_className, model.getCourseName());
		setTextView(R.id.schedule_student, model.getStudent());
		setTextView(R.id.schedule_teacherAndClassTime,
				"辅导师:" + model.getTeacher()
						+ DateUtils.formatTimestamp(model.getClassTime(),
								"yyyy-MM-dd HH:mm"));
		setTextView(R.id.schedule_classroom, model.getClassroom());

		lessonDetailAPI = new LessonDetailAPI();
		// The detail and comment requests are both keyed by model.getId(), the same id passed to
		// LessonEvaluateActivity.
		lessonDetailAPI.setRequestParams(model.getId());
		lessonDetailAPI.invoke(new HttpAPI.OnSuccessCallback() {
			@Override
			public void onSuccess(HttpAPI api) {
				// DetailModel is set only here, so the teacher remarks and then the media list are
				// filled only after a successful detail response.
				DetailModel = lessonDetailAPI
						.getLastResult();
				setupTeacherComment();
				setupLessonDetail();
			}
		}, new HttpAPI.OnFailureCallback() {

			@Override
			public void onFailure(HttpAPI api, Throwable error, String errorMsg) {
				// On failure only a toast appears, and the teacher and media sections keep their
				// empty placeholders.
				toastMessage(errorMsg);
			}
		});

		// Started right after the detail request without waiting for it, so the two responses can
		// arrive in either order.
		setupLessonComment();
	}

	// 填充课堂内容
	private void setupLessonDetail() {

		// A null or empty media list returns early and leaves layout_lessonDetail_empty visible.
		if (DetailModel.getMediaModels() == null
				|| DetailModel.getMediaModels().size() == 0)
			return;
		findViewById(R.id.layout_lessonDetail_empty).setVisibility(View.GONE);

		mAdapter = new LessonDetailAdapter(this,
				DetailModel.getMediaModels(), R.layout.item_lesson_detail);
		lv_lessonDetail.setAdapter(mAdapter);
	}

	// 填充老师评论
	public void setupTeacherComment() {
		// 显示老师评论
		if (StringUtils.isNotEmpty(DetailModel.getTeacherComments()
				.getComment())) {
			// Reached only when the remark text is non-empty; otherwise the empty placeholder
			// stays and tv_teacher_comment is left untouched.
			findViewById(R.id.layout_teacherComment_empty).setVisibility(
					View.GONE);
			TextView tv_teacher_comment = (TextView) findViewById(R.id.tv_teacher_comment);
			tv_teacher_comment.setVisibility(View.VISIBLE);
			tv_teacher_comment.setText(DetailModel.getTeacherComments()
					.getComment());
		}
	}

	// 填充家长评论
	private void setupLessonComment() {

		// Each call replaces the API, manager and adapter, so earlier pages are dropped and paging
		// starts over.
		lessonCommentAPI = new LessonCommentAPI();
		lessonCommentAPI.setRequestParams(model.getId());
		manager = new SkipRowsManager<LessonCommentModel>(lessonCommentAPI);
		manager.setHttpCallback(new HttpAPI.OnSuccessCallback() {
			@Override
			public void onSuccess(HttpAPI api) {
				// 隐藏暂无评论提示文字
				if (manager.getAllItems() != null
						&& manager.getAllItems().size() != 0) {
					findViewById(R.id.layout_lessonComment_empty).setVisibility(
							View.GONE);
				}
				commentAdapter.notifyDataSetChanged();
			}
		}, null);
		manager.loadNextItems();

		commentAdapter = new LessonCommentAdapter(this, manager.getAllItems(),
				R.layout.item_lesson_comment) {
			@Override
			public void convert(AdapterHolder holder, LessonCommentModel item) {
				super.convert(holder, item);

				// 显示到最后一条时加载下一页
				if ((this.getCount() - 1) == this.getPosition()) {
					manager.loadNextItems();
				}
			}
		};
		lv_lessonComment.setAdapter(commentAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.writeComment_ForLesson: // 发表评论
			LessonEvaluateActivity.open(this, model.getId());
			break;
		}
	}

	@Override
	public void onResume() {
		if (firstEnter) {
			// Scrolls only on the first resume; returning later, for example from the comment
			// screen, keeps the user's scroll position.
			lessonComment_scrollView.smoothScrollTo(0, 0);
			firstEnter = false;
		}

		super.onResume();
		MobclickAgent.onPageStart("课堂详情");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("课堂详情");
		MobclickAgent.onPause(this);
	}

}
