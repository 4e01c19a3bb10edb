/*
 * Checks the lesson detail screen reached from the ended schedule list: its header, teacher
 * comment, media rows with gallery and video, parents' comments paged from the server, and the
 * evaluate screen with its checks. Each test gets its intent through detailIntent, which logs in
 * if needed, finds the named course in EndScheduleActivity and captures the LessonDetailActivity
 * intent the row tap starts. open then builds that screen from the intent. Posted comments carry
 * nanoTime marks so they stay unique across runs on a shared server.
 */
package com.obrolor.app.dibabo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.VideoView;

import com.obrolor.app.dibabo.api.CommentLessonAPI;
import com.obrolor.app.dibabo.me.Schedule.EndScheduleActivity;
import com.obrolor.app.dibabo.me.Schedule.LessonDetailActivity;
import com.obrolor.app.dibabo.me.Schedule.LessonEvaluateActivity;
import com.obrolor.app.dibabo.model.MediaModel;
import com.obrolor.app.dibabo.model.me.LessonCommentModel;
import com.obrolor.app.dibabo.model.me.ScheduleModel;
import com.obrolor.app.dibabo.ui.VideoPlayerActivity;
import com.obrolor.app.dibabo.zone.GalleryActivity;

import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

public class LessonTest extends ServerTest {

    /** Logs in (the demo family, unless one is logged in) and taps the attended lesson of this course in EndScheduleActivity: the detail screen's intent. */
    private static Intent detailIntent(String course) {
        // Keeps any account a test has already logged in, such as one from registerNew, so that
        // account's own lessons are listed.
        if (!LoginManager.isLogin()) login();
        EndScheduleActivity end = Robolectric.buildActivity(EndScheduleActivity.class).setup().get();
        ListView list = end.findViewById(R.id.end_schedule);
        // The list fills from the server; waiting for a first row avoids searching an empty
        // adapter.
        await(() -> list.getAdapter().getCount() > 0);
        int i = 0;
        while (!((ScheduleModel) list.getAdapter().getItem(i)).getCourseName().equals(course)) i++;
        // The row's view is passed so the listener gets a real view, unlike HomeTest.tap, which
        // passes null.
        list.performItemClick(row(list, i), i, i);
        return awaitStarted(end, LessonDetailActivity.class);
    }

    private static LessonDetailActivity open(Intent intent) {
        return Robolectric.buildActivity(LessonDetailActivity.class, intent).setup().get();
    }

    /**
     * Reads the header title from the whole window of any activity, which the gallery screen
     * reuses.
     */
    private static String title(android.app.Activity a) {
        return text(a.getWindow().getDecorView(), R.id.header_tv_title);
    }

    @Test
    public void detailShowsTeacherCommentPhotosInGalleryAndPlaysVideo() {
        LessonDetailActivity d = open(detailIntent("音乐律动"));
        ListView media = d.findViewById(R.id.lv_lessonDetail);
        await(() -> media.getAdapter() != null);
        View page = d.getWindow().getDecorView();
        assertEquals("音乐律动", text(page, R.id.schedule_className));
        assertTrue(text(page, R.id.schedule_teacherAndClassTime).startsWith("辅导师:吴佳宁"));
        // Both empty placeholders stay hidden when the lesson has media and a teacher comment.
        assertEquals(View.GONE, d.findViewById(R.id.layout_lessonDetail_empty).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.layout_teacherComment_empty).getVisibility());
        assertEquals("小宝今天跟着节奏拍手，非常投入！", text(page, R.id.tv_teacher_comment));
        assertEquals(4, media.getAdapter().getCount());

        View photo = row(media, 1);
        assertEquals("敲小鼓", text(photo, R.id.tv_lesson_detail));
        assertEquals(View.GONE, photo.findViewById(R.id.image_play_media).getVisibility());
        Intent gallery = null;
        for (int tap = 0; tap < 2; tap++) { // the same list on every tap
            photo.findViewById(R.id.image_lesson_detail).performClick();
            gallery = awaitStarted(d, GalleryActivity.class);
            // The gallery receives all 4 media of the lesson plus the tapped row's index, so the
            // photo's comment sits at index 1.
            List<?> shown = (List<?>) gallery.getSerializableExtra(GalleryActivity.EXTRA_MEDIA_MODELS);
            assertEquals(4, shown.size());
            assertEquals(1, gallery.getIntExtra(GalleryActivity.EXTRA_POSITION, -1));
            assertEquals("敲小鼓", ((MediaModel) shown.get(1)).getComment());
        }
        // The gallery title is the one-based position over the count: index 1 of 4 gives "2/4".
        assertEquals("2/4", title(Robolectric.buildActivity(GalleryActivity.class, gallery).setup().get()));

        View play = row(media, 3).findViewById(R.id.image_play_media);
        // Only video rows show the play button; the photo at row 1 hides it.
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        Intent video = awaitStarted(d, VideoPlayerActivity.class);
        assertTrue(video.getData().toString().endsWith("/img/LF4.mp4"));
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, video).setup().get();
        ShadowVideoView view = shadowOf((VideoView) player.findViewById(R.id.video_view));
        // The player hands the same uri to its VideoView and starts playback on setup.
        assertEquals(video.getData().toString(), view.getVideoURIString());
        assertEquals(ShadowVideoView.START, view.getCurrentVideoState());
    }

    @Test
    public void reusedMediaRowShowsNoOldTextNorPlayButton() throws Exception {
        registerNew("abc123");
        // nanoTime keeps the lesson id unique, and classTime is in seconds, one hour ago, so with
        // status 2 the lesson is listed among ended lessons, as detailIntent needs.
        String lesson = "R" + System.nanoTime(), img = server.baseUrl() + "img/";
        // The files put a video with text first and a photo with no text second, the order the
        // reused-row check needs.
        server.add("lessons", "id", lesson, "familyId", LoginManager.getUserModel().getFamilyId(), "studentId", LoginManager.getUserModel().getModelId(),
                "courseName", "手工课", "classroom", "A105教室", "image", img + "L05.png", "teacherIds", new JSONArray().put("T05"),
                "classTime", System.currentTimeMillis() / 1000 - 3600, "status", "2", "files", new JSONArray("[{id:F1,fileType:2,fileURL:'" + img
                        + "LF4.mp4',thumbnail:'" + img + "LF4.png',text:剪纸视频},{id:F2,fileType:1,fileURL:'" + img + "LF1.jpg'}]"));
        LessonDetailActivity d = open(detailIntent("手工课"));
        ListView media = d.findViewById(R.id.lv_lessonDetail);
        await(() -> media.getAdapter() != null);
        // a scrolling list hands the view of a row that went out of sight to the row coming into sight
        View photo = media.getAdapter().getView(1, row(media, 0), media); // the video's row, now the photo without text
        // The text and play button left on the video's view must be hidden for the photo, not kept
        // from the recycled view.
        assertEquals(View.GONE, photo.findViewById(R.id.tv_lesson_detail).getVisibility());
        assertEquals(View.GONE, photo.findViewById(R.id.image_play_media).getVisibility());
    }

    @Test
    public void parentsCommentsLoadPageByPage() {
        Intent intent = detailIntent("亲子游泳");
        // The lesson id comes from the same intent the detail screen will open, so the posted
        // comments land on that lesson.
        String lessonId = ((ScheduleModel) intent.getSerializableExtra(LessonDetailActivity.EXTRA_SCHEDULE_MODEL)).getId();
        String mark = " " + System.nanoTime();
        CommentLessonAPI api = new CommentLessonAPI();
        // 21 comments overflow a 20-row page by one: the first page shows 第21条 down to 第2条 and the
        // second page holds 第1条.
        for (int n = 1; n <= 21; n++) {
            boolean[] done = { false };
            api.setRequestParams(lessonId, "第" + n + "条" + mark, 4);
            api.invoke(a -> done[0] = true, null);
            // Waiting for each answer keeps the posting order, which the newest-first checks rely
            // on.
            await(() -> done[0]);
        }
        LessonDetailActivity d = open(intent);
        ListView comments = d.findViewById(R.id.lv_lessonComment);
        await(() -> comments.getAdapter().getCount() == 20);
        assertEquals(View.GONE, d.findViewById(R.id.layout_lessonComment_empty).getVisibility());
        View newest = row(comments, 0);
        assertEquals("第21条" + mark, text(newest, R.id.lessonComment_content));
        assertEquals("王建国", text(newest, R.id.lessonComment_username));
        assertEquals("4分", text(newest, R.id.lessonComment_score));
        // The score of 4 sent with each comment shows both as "4分" text and as a rating of 4
        // stars.
        assertEquals(4f, ((RatingBar) newest.findViewById(R.id.lessonComment_ratingBar)).getRating(), 0);

        row(comments, 19); // showing the page's last row asks for the next page
        await(() -> comments.getAdapter().getCount() > 20);
        // The oldest comment arrives as item 20, the first row of the second page.
        assertEquals("第1条" + mark, ((LessonCommentModel) comments.getAdapter().getItem(20)).getContent());
    }

    @Test
    public void evaluateNeedsContentAndScoreThenAddsTheComment() {
        LessonDetailActivity d = open(detailIntent("音乐律动"));
        d.findViewById(R.id.writeComment_ForLesson).performClick();
        LessonEvaluateActivity e = Robolectric.buildActivity(LessonEvaluateActivity.class,
                awaitStarted(d, LessonEvaluateActivity.class)).setup().get();
        View submit = e.findViewById(R.id.header_tv_opt);
        // Submitting with nothing filled reports the content first; the score is checked only
        // after content is typed.
        submit.performClick();
        assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
        String content = "节奏感越来越好 " + System.nanoTime();
        type(e, R.id.courseEvaluate_content, content);
        submit.performClick();
        assertEquals("请选择评价的分数", ShadowToast.getTextOfLatestToast());
        ((RatingBar) e.findViewById(R.id.courseEvaluate_ratingBar)).setRating(4);
        // The evaluate screen shows the score with one decimal, while the comment list shows it as
        // a whole number.
        assertEquals("4.0分", text(e.getWindow().getDecorView(), R.id.star_score));
        submit.performClick();
        awaitToast("评价成功");
        assertTrue(e.isFinishing());
        ListView comments = d.findViewById(R.id.lv_lessonComment);
        // The new comment is expected at the top of the detail screen's list once the evaluate
        // screen finishes.
        await(() -> comments.getAdapter().getCount() > 0
                && content.equals(((LessonCommentModel) comments.getAdapter().getItem(0)).getContent()));
        assertEquals("4分", text(row(comments, 0), R.id.lessonComment_score));
    }

    @Test
    public void evaluateRefusedByServerToastsAndStays() {
        LessonDetailActivity d = open(detailIntent("绘本阅读")); // absent
        d.findViewById(R.id.writeComment_ForLesson).performClick();
        LessonEvaluateActivity e = Robolectric.buildActivity(LessonEvaluateActivity.class,
                awaitStarted(d, LessonEvaluateActivity.class)).setup().get();
        type(e, R.id.courseEvaluate_content, "没来上课");
        ((RatingBar) e.findViewById(R.id.courseEvaluate_ratingBar)).setRating(3);
        e.findViewById(R.id.header_tv_opt).performClick();
        // The server refuses, the toast carries its message and the evaluate screen is not
        // finished.
        awaitToast("缺课的课程不能评价");
        assertFalse(e.isFinishing());
    }
}
