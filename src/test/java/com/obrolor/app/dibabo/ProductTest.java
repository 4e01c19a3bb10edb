/*
 * Checks the Product tab of MainActivity: the counts and titles of its course grids and activity
 * list, the pages each card and list item opens, and the category each more button passes to
 * CourseListActivity. A second test walks ApplyInfoActivity's submit through its required fields.
 * It reuses HomeTest.tap and HomeTest.opened, and its pages carry a null title, seen as "null" in
 * the expected text.
 */
package com.obrolor.app.dibabo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AbsListView;
import android.widget.RadioButton;

import com.obrolor.app.dibabo.home.CourseListActivity;
import com.obrolor.app.dibabo.product.ApplyInfoActivity;
import com.obrolor.app.dibabo.product.ApplyResultActivity;
import com.obrolor.app.dibabo.product.ProductFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ProductTest extends ServerTest {
    /**
     * Host of the product pages, which differs from the home screen's.
     */
    private static final String PAGES = "http://www.kidsapp.example/app/";

    @Test
    public void productTabBindsSectionsAndTapsOpenTheirPages() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.main_rdo_product)).performClick();
        main.getSupportFragmentManager().executePendingTransactions(); // the tab is shown, its list not yet come
        View root = main.getSupportFragmentManager().findFragmentByTag("product").getView();
        // Tapping these before the server's data arrives must not throw; whatever they start is
        // dropped at the next step.
        for (int id : new int[] { R.id.product_education_children, R.id.product_healthy_parent, R.id.product_tv_moreGrowth }) {
            root.findViewById(id).performClick();
        }
        shadowOf(main).clearNextStartedActivities();
        // The list view is looked up again until the fragment's layout holds it, then its adapter
        // is awaited as the sign the data came.
        await(() -> main.findViewById(R.id.product_lv_huodong) != null);
        AbsListView museum = (AbsListView) main.findViewById(R.id.product_lv_huodong);
        await(() -> museum.getAdapter() != null);

        AbsListView education = (AbsListView) main.findViewById(R.id.product_gv_education);
        assertEquals(6, education.getAdapter().getCount());
        // A row view is built straight from the adapter, with no recycled view, to read the bound
        // title.
        assertEquals("音乐律动", text(education.getAdapter().getView(0, null, education), R.id.product_education_title));
        AbsListView growth = (AbsListView) main.findViewById(R.id.product_gv_growthCourse);
        assertEquals(6, growth.getAdapter().getCount());
        assertEquals("平衡车", text(growth.getAdapter().getView(1, null, growth), R.id.product_growthCourse_title));
        assertEquals(4, museum.getAdapter().getCount());
        assertEquals(PAGES + "detail_class.shtml?id=E03 null", HomeTest.tap(main, R.id.product_gv_education, 2));
        assertEquals(PAGES + "detail_class.shtml?id=G02 null", HomeTest.tap(main, R.id.product_gv_growthCourse, 1));
        assertEquals(PAGES + "detail_business.shtml?id=LM4 null", HomeTest.tap(main, R.id.product_lv_huodong, 3));

        // Row 0 holds the card titles and row 1 the business ids each card opens, matched by index
        // with titles and taps.
        String[][] cards = { { "儿童学院", "家长学院", "儿童俱乐部", "家长俱乐部" }, { "EC1", "EC2", "HC1", "HC2" } };
        int[] titles = { R.id.education_children_title, R.id.education_parent_title, R.id.healthy_children_title, R.id.healthy_parent_title };
        int[] taps = { R.id.product_education_children, R.id.product_education_parent, R.id.product_healthy_children, R.id.product_healthy_parent };
        for (int i = 0; i < 4; i++) {
            assertEquals(cards[0][i], text(root, titles[i]));
            root.findViewById(taps[i]).performClick();
            assertEquals(PAGES + "detail_business.shtml?id=" + cards[1][i] + " null", HomeTest.opened(main));
        }

        root.findViewById(R.id.product_free_experience).performClick();
        // The free-experience card opens the package page with no id.
        assertEquals(PAGES + "detail_package.shtml? null", HomeTest.opened(main));
        root.findViewById(R.id.product_tv_moreEducation).performClick();
        // Each more button passes its own ProductFragment category constant.
        assertEquals(ProductFragment.EXTRA_EDUCATION_COURSE,
                awaitStarted(main, CourseListActivity.class).getStringExtra(CourseListActivity.EXTRA_CATEGORY_ID));
        root.findViewById(R.id.product_tv_moreGrowth).performClick();
        assertEquals(ProductFragment.EXTRA_GROWTH_COURSE,
                awaitStarted(main, CourseListActivity.class).getStringExtra(CourseListActivity.EXTRA_CATEGORY_ID));
    }

    @Test
    public void applyInfoChecksFieldsInOrderThenOpensResult() {
        ApplyInfoActivity apply = Robolectric.buildActivity(ApplyInfoActivity.class).setup().get();
        View submit = apply.findViewById(R.id.header_tv_opt);
        int[] fields = { R.id.apply_name, R.id.apply_age, R.id.apply_phone, R.id.apply_captcha };
        String[] toasts = { "请输入姓名", "请输入年龄", "请输入手机号", "请输入验证码" };
        // Each round submits with the next field empty: the toast names that field and nothing
        // starts, then the field gets "1" so the next round reaches the following field.
        for (int i = 0; i < 4; i++) {
            submit.performClick();
            awaitToast(toasts[i]);
            assertNull(shadowOf(apply).getNextStartedActivity());
            type(apply, fields[i], "1");
        }
        // With all four fields filled, submit opens the result screen.
        submit.performClick();
        awaitStarted(apply, ApplyResultActivity.class);
    }
}
