/*
 * Stacks a ViewPager under a bottom row of dot indicators, one dot per page of the caller's
 * adapter. The caller's adapter is wrapped in PagerAdapterProxy, which in cycle mode adds one
 * extra page at each end. getActualPosition maps pager positions back to real page indices for
 * both the proxy and the dots. onPageScrolled scales and selects the two dots involved in a
 * scroll. When scrolling stops on an extra end page, onPageScrollStateChanged jumps without
 * animation to the real page it mirrors.
 */
package org.android.study.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.android.study.util.ScreenUtils;

public class ViewPagerWithPoints extends FrameLayout implements ViewPager.OnPageChangeListener {
    public ViewPagerWithPoints(Context context) {
        super(context);
        initViews();
    }

    public ViewPagerWithPoints(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ViewPagerWithPoints(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private ViewPager viewPager;
    private LinearLayout pointLayout;
    private PagerAdapter adapter;
    private int pointSelectorResource;
    private int pointPadding;
    /**
     * Each setAdapter call overwrites this, and the one-argument form turns cycling off.
     */
    private boolean isCycle = true;

    private void initViews() {
        // add listener
        viewPager = new ViewPager(getContext());
        viewPager.addOnPageChangeListener(this);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(viewPager, params);

        pointLayout = new LinearLayout(getContext());
        pointLayout.setOrientation(LinearLayout.HORIZONTAL);
        final int pointLayoutPadding = ScreenUtils.dipToPx(getContext(), 5);
        pointLayout.setPadding(pointLayoutPadding, pointLayoutPadding, pointLayoutPadding,
                pointLayoutPadding);
        pointLayout.setGravity(Gravity.CENTER);
        params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        addView(pointLayout, params);

        pointPadding = ScreenUtils.dipToPx(getContext(), 5);
    }

    /**
     * Every dot shows this image, and its selected state marks the current page. Dots that already
     * exist are updated at once.
     */
    public void setPointSelectorResource(int pointSelectorResource) {
        this.pointSelectorResource = pointSelectorResource;
        refreshPointLayout();
    }

    private int getActualCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    /**
     * With cycling, pager position 0 mirrors the last page and position count + 1 mirrors the
     * first. For 3 pages, positions 0 to 4 map to 2, 0, 1, 2, 0.
     */
    private int getActualPosition(int pos) {
        if (isCycle && adapter != null) {
            if (pos == 0)
                pos = adapter.getCount() - 1;
            else if (pos > adapter.getCount())
                pos = 0;
            else
                pos--;
        }
        return pos;
    }

    public void setAdapter(PagerAdapter adapter) {
        setAdapter(adapter, false);
    }

    /**
     * @param isCycle 是否循环播放
     */
    public void setAdapter(PagerAdapter adapter, boolean isCycle) {
        this.isCycle = isCycle;
        this.adapter = adapter;
        viewPager.setAdapter(new PagerAdapterProxy());
        // The adapter must not be null, because getCount is called on it here. With cycling and
        // more than one page, the pager starts at position 1, the first real page.
        if (isCycle && adapter.getCount() > 1) {
            viewPager.setCurrentItem(1);
        }
        setupPointLayout();
    }

    public void setupPointLayout() {
        pointLayout.removeAllViews();
        for (int i = 0; i < getActualCount(); i++) {
            ImageView view = new ImageView(getContext());
            view.setPadding(pointPadding, pointPadding, pointPadding, pointPadding);
            pointLayout.addView(view);
        }
        refreshPointLayout();
    }

    private void refreshPointLayout() {
        for (int i = 0; i < pointLayout.getChildCount(); i++) {
            ImageView view = (ImageView) pointLayout.getChildAt(i);
            view.setImageResource(pointSelectorResource);
            // Only the dot for the current real page is selected, and each dot's alpha is reset to
            // full.
            view.setSelected(i == getActualPosition(viewPager.getCurrentItem()));
            view.setAlpha(1.0f);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int currentPosition = getActualPosition(position);
        if (currentPosition < pointLayout.getChildCount()) {
            View view = pointLayout.getChildAt(currentPosition);
            // positionOffset runs from 0 to 1 toward the next page. The scale falls toward 0.5
            // until halfway and rises after it, so 0.3 gives 0.7 and 0.8 gives 0.8. Selection
            // moves to the next dot at the halfway mark.
            float v = positionOffset < 0.5 ? (1 - positionOffset) : positionOffset;
            view.setScaleX(v);
            view.setScaleY(v);
            view.setSelected(positionOffset < 0.5);
            // The next index wraps through getActualPosition, and getChildAt returns null when the
            // index is past the last dot.
            view = pointLayout.getChildAt(getActualPosition(position + 1));
            if (view != null) {
                view.setScaleX(v);
                view.setScaleY(v);
                view.setSelected(positionOffset >= 0.5);
            }
            // A zero pixel offset means the pager rests on a page, so every dot is reset from the
            // current item.
            if (positionOffsetPixels == 0) {
                refreshPointLayout();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // With 3 pages, coming to rest on position 0 jumps to 3, and resting on 4 jumps to 1. In
        // each case the target shows the same real page.
        if (state == ViewPager.SCROLL_STATE_IDLE && isCycle) {
            if (viewPager.getCurrentItem() == 0) {
                viewPager.setCurrentItem(getActualCount(), false);
            } else if (viewPager.getCurrentItem() > getActualCount()) {
                viewPager.setCurrentItem(1, false);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
    }

    private class PagerAdapterProxy extends PagerAdapter {
        @Override
        public int getCount() {
            // This runs on every count query. It hides the dots while fewer than two pages exist,
            // and INVISIBLE keeps their space.
            if (getActualCount() < 2) {
                pointLayout.setVisibility(View.INVISIBLE);
            } else {
                pointLayout.setVisibility(View.VISIBLE);
            }
            return isCycle && getActualCount() > 1 ? adapter.getCount() + 2 : adapter.getCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return adapter.isViewFromObject(view, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Positions are mapped before delegating, so with cycling the wrapped adapter can be
            // asked for the same real index at two pager positions and must create that page each
            // time.
            return adapter.instantiateItem(container, getActualPosition(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            adapter.destroyItem(container, getActualPosition(position), object);
        }
    }
}
