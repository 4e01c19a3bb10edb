/*
 * Drives the home screen of MainActivity and the course and teacher list screens against the test
 * server, checking what each list binds and which page each tap opens. The helpers home, opened
 * and tap work together: home builds the activity and clears its started activities, so later
 * checks see only starts caused by the test. tap clicks a list item and reads back the url and
 * title extras of the WebViewActivity it starts, and ProductTest reuses opened and tap.
 */
package com.obrolor.app.dibabo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;

import androidx.test.platform.app.InstrumentationRegistry;

import com.obrolor.app.dibabo.home.CourseListActivity;
import com.obrolor.app.dibabo.home.TeacherListActivity;
import com.obrolor.app.dibabo.login.LoginActivity;
import com.obrolor.app.dibabo.model.TeacherModel;
import com.obrolor.app.dibabo.product.ProductFragment;
import com.obrolor.app.dibabo.ui.WebViewActivity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTest extends ServerTest {
    /**
     * Base of the detail pages the home lists link to; the banner's package page and the growth
     * course page use other hosts, written out in full.
     */
    private static final String PAGES = "http://www.sample-host.example/app/";

    private static MainActivity home() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // a phone used by finger
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops activities started during setup, so awaitStarted later matches only what a tap
        // started.
        shadowOf(main).clearNextStartedActivities();
        // The activity list's adapter is used as the sign that the server's home data has been
        // bound; the other lists are then read without waiting.
        await(() -> ((AbsListView) main.findViewById(R.id.home_lv_huodong)).getAdapter() != null);
        return main;
    }

    /** "url title" of the page that the screen opened last. */
    static String opened(Activity screen) {
        Intent web = awaitStarted(screen, WebViewActivity.class);
        // The two extras are joined with one space, so a null title reads as "null", as
        // ProductTest expects.
        return web.getStringExtra(WebViewActivity.EXTRA_WEB_PAGE_URL) + " " + web.getStringExtra(WebViewActivity.EXTRA_WEB_PAGE_TITLE);
    }

    static String tap(Activity screen, int listId, int i) {
        ((AbsListView) screen.findViewById(listId)).performItemClick(null, i, i);
        return opened(screen);
    }

    @Test
    public void homeShowsServerSectionsAndTapsOpenTheirPages() {
        MainActivity main = home();
        // The home scroll view must start at the top.
        assertEquals(0, main.findViewById(R.id.home_scroll_view).getScrollY());
        Adapter teachers = ((AbsListView) main.findViewById(R.id.home_lv_teacher)).getAdapter();
        assertEquals(4, teachers.getCount());
        assertEquals("陈思雨", text(teachers.getView(0, null, null), R.id.home_teacher_name));
        assertEquals(PAGES + "detail_teacher.shtml?id=T01 高级早教导师", tap(main, R.id.home_lv_teacher, 0));

        Adapter courses = ((AbsListView) main.findViewById(R.id.home_gv_course)).getAdapter();
        assertEquals(4, courses.getCount());
        assertEquals("音乐律动", text(courses.getView(0, null, null), R.id.home_course_dec));
        assertEquals(PAGES + "detail_class.shtml?id=E06 小小科学家", tap(main, R.id.home_gv_course, 1));

        assertEquals(3, ((AbsListView) main.findViewById(R.id.home_lv_huodong)).getAdapter().getCount());
        assertEquals(PAGES + "detail_activity.shtml?id=A2 周末绘本故事会", tap(main, R.id.home_lv_huodong, 1));

        ViewGroup banner = (ViewGroup) main.findViewById(R.id.home_viewpager);
        ViewGroup dots = (ViewGroup) banner.getChildAt(1);
        assertEquals(3, dots.getChildCount());
        // Only the first dot is lit when the banner first shows.
        assertTrue(dots.getChildAt(0).isSelected() && !dots.getChildAt(1).isSelected() && !dots.getChildAt(2).isSelected());
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        Set<String> pages = new HashSet<>();
        // Each child of the pager is clicked in turn, and the set compares the opened pages
        // without depending on the order of the pager's children.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
            pages.add(opened(main));
        }
        assertEquals(new HashSet<>(Arrays.asList(PAGES + "detail_activity.shtml?id=A1 春季亲子嘉年华",
                "http://www.kidsapp.example/app/detail_package.shtml? 新会员体验课免费约", PAGES + "detail_activity.shtml?id=A3 暑期成长营报名中")), pages);
        // Item 2 lights dot 1 and item 0 lights dot 2, so the pager's items run one ahead of the
        // dots and item 0 maps to the last dot; smooth scroll is off so the change applies at
        // once.
        pager.setCurrentItem(2, false);
        assertTrue(dots.getChildAt(1).isSelected() && !dots.getChildAt(0).isSelected());
        pager.setCurrentItem(0, false);
        assertTrue(dots.getChildAt(2).isSelected() && !dots.getChildAt(1).isSelected());
    }

    @Test
    public void moreOpensListsAndButtonsAskLoggedOutUserToLogIn() {
        MainActivity main = home();
        main.findViewById(R.id.home_more_course).performClick();
        // From home the course list gets an empty category id, unlike the Product tab's more
        // buttons.
        assertEquals("", awaitStarted(main, CourseListActivity.class).getStringExtra(CourseListActivity.EXTRA_CATEGORY_ID));
        main.findViewById(R.id.home_more_teacher).performClick();
        awaitStarted(main, TeacherListActivity.class);
        // With nobody logged in, each of these three buttons opens LoginActivity instead of its
        // own screen.
        for (int id : new int[] { R.id.home_tv_qrcode, R.id.home_tv_invite, R.id.home_tv_message }) {
            main.findViewById(id).performClick();
            awaitStarted(main, LoginActivity.class);
        }
    }

    @Test
    public void courseAndTeacherListsLoadTheNextPageAtTheLastRow() {
        Intent growth = new Intent().putExtra(CourseListActivity.EXTRA_CATEGORY_ID, ProductFragment.EXTRA_GROWTH_COURSE);
        CourseListActivity courses = Robolectric.buildActivity(CourseListActivity.class, growth).setup().get();
        AbsListView grid = (AbsListView) courses.findViewById(R.id.home_gv_course);
        // The first page holds 20 courses, and the row at position 19 must not yet be on screen,
        // so the next load comes from setSelection and not from the first layout.
        await(() -> grid.getCount() == 20);
        assertTrue(grid.getLastVisiblePosition() < 19);
        grid.setSelection(19);
        // Selecting the last row loads the next page, which brings the count to 22.
        await(() -> grid.getCount() == 22);
        assertEquals("http://www.course-portal.example/app/detail_class.shtml?id=G22 儿童滑雪", tap(courses, R.id.home_gv_course, 21));

        TeacherListActivity teachers = Robolectric.buildActivity(TeacherListActivity.class).setup().get();
        AbsListView list = (AbsListView) teachers.findViewById(R.id.home_lv_teacher);
        await(() -> list.getCount() == 20);
        list.setSelection(19);
        await(() -> list.getCount() == 22);
        // The teacher title is read from the loaded model, so the check holds whatever title the
        // second page gives.
        assertEquals(PAGES + "detail_teacher.shtml?id=T22 " + ((TeacherModel) list.getItemAtPosition(21)).getTitle(),
                tap(teachers, R.id.home_lv_teacher, 21));
    }
}
