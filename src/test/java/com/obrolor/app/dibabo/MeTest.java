/*
 * Checks the Me tab of MainActivity for a logged-in family and for a new one, and that each button
 * opens its screen or, once signed out, LoginActivity. meTab, public for use by other tests,
 * switches to the tab, runs the main looper's pending tasks and waits until the summary shows
 * either a remaining count other than 还剩0节 or the no-package notice. That double condition covers
 * both a family with packages and a new family with none.
 */
package com.obrolor.app.dibabo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.test.platform.app.InstrumentationRegistry;

import com.obrolor.app.dibabo.login.LoginActivity;
import com.obrolor.app.dibabo.me.ConsumingRecordActivity;
import com.obrolor.app.dibabo.me.FeedbackActivity;
import com.obrolor.app.dibabo.me.MessageListActivity;
import com.obrolor.app.dibabo.me.PackageDetailActivity;
import com.obrolor.app.dibabo.me.SettingActivity;
import com.obrolor.app.dibabo.me.Schedule.MyScheduleActivity;
import com.obrolor.app.dibabo.me.UserInfo.MemberDetailActivity;

import java.text.SimpleDateFormat;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MeTest extends ServerTest {

    /** Opens the Me tab and waits for the meShow answer. */
    public static MainActivity meTab() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // a phone used by finger
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clears starts from setup so awaitStarted sees only what the tab's buttons open.
        shadowOf(main).clearNextStartedActivities();
        ((RadioButton) main.findViewById(R.id.main_rdo_me)).performClick();
        // Runs the tab switch's queued work before polling the summary.
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> !text(main.getWindow().getDecorView(), R.id.me_course_remainCount).equals("还剩0节")
                || main.findViewById(R.id.me_noPackage).getVisibility() == View.VISIBLE);
        return main;
    }

    @Test
    public void meTabShowsSummaryListsAndOpensEachScreen() throws Exception {
        login();
        MainActivity main = meTab();
        View root = main.getWindow().getDecorView();
        assertEquals(LoginManager.getUserName(), text(root, R.id.user_name));
        await(() -> ((ImageView) main.findViewById(R.id.me_user_avatar)).getDrawable() != null);
        assertEquals("200元", text(root, R.id.me_tv_dreamFund));
        assertEquals("已上3节", text(root, R.id.me_course_usedCount));
        assertEquals("还剩65节", text(root, R.id.me_course_remainCount));
        // The character class rejects the 暂无 placeholder, so a real course name must follow the
        // label.
        assertTrue(text(root, R.id.me_tv_nearestClass).matches("最近课程 : [^暂].*"));
        // The class time text starts with a 7-character label, cut off before parsing as year,
        // month, day and 24-hour time.
        long classTime = new SimpleDateFormat("yyyy年M月dd日 HH:mm").parse(text(root, R.id.me_tv_classTime).substring(7)).getTime();
        // Days times 24 plus hours; for 2 days and 5 hours this gives 53, which must lie within
        // one hour of the real time left.
        long hours = Long.parseLong(text(root, R.id.me_course_remainDay)) * 24 + Long.parseLong(text(root, R.id.me_course_remainHours));
        assertEquals((classTime - System.currentTimeMillis()) / 3600000.0, hours, 1);

        ListView packages = main.findViewById(R.id.me_lv_group), cards = main.findViewById(R.id.me_lv_card);
        assertEquals(2, packages.getCount());
        assertEquals(2, cards.getCount());
        // The scroll container two levels above the schedule button must start at the top.
        assertEquals(0, ((View) main.findViewById(R.id.me_schedule).getParent().getParent()).getScrollY());
        packages.performItemClick(null, 1, 1);
        // Row 1 of the package list passes id P02 to the detail screen.
        assertEquals("P02", awaitStarted(main, PackageDetailActivity.class).getStringExtra(PackageDetailActivity.EXTRA_PACKAGE_MODEL_ID));

        // buttons and screens are paired by index, so both arrays must keep the same length and
        // order.
        int[] buttons = {R.id.me_icon_setting, R.id.user_info, R.id.me_schedule, R.id.me_member_card, R.id.me_consume_record,
                R.id.me_message, R.id.me_feedback};
        Class<?>[] screens = {SettingActivity.class, MemberDetailActivity.class, MyScheduleActivity.class, CreateCodeActivity.class,
                ConsumingRecordActivity.class, MessageListActivity.class, FeedbackActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            awaitStarted(main, screens[i]);
        }
        LoginManager.signOut();
        // After signOut the same buttons open LoginActivity, so each one checks the login state at
        // the time of the tap.
        for (int id : buttons) {
            main.findViewById(id).performClick();
            awaitStarted(main, LoginActivity.class);
        }
    }

    @Test
    public void newFamilyShowsNonePlaceholders() {
        registerNew("secret1");

        View root = meTab().getWindow().getDecorView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.me_noPackage).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.me_noCard).getVisibility());
        assertEquals("0元", text(root, R.id.me_tv_dreamFund));
        assertEquals("最近课程 : 暂无", text(root, R.id.me_tv_nearestClass));
        assertEquals("已上0节", text(root, R.id.me_course_usedCount));
        // A new family shows no unread marker.
        assertEquals(View.GONE, root.findViewById(R.id.me_layout_unread).getVisibility());
    }
}
