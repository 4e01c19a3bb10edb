/*
 * Pages a list of banners in a ViewPager. Each page is a new full-size ImageView that loads the
 * banner image; tapping it opens the banner's entityUrl in WebViewActivity, titled with the banner
 * title. Pages are added to the container on instantiate and removed on destroy, and the view
 * itself serves as the page key.
 */
package com.obrolor.app.dibabo.home;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obrolor.app.dibabo.model.HomeBannerModel;
import com.obrolor.app.dibabo.ui.WebViewActivity;

import java.util.List;

import org.android.study.util.ImageUtils;

/**
 * 首页轮播图
 */
public class HomeBannerAdapter extends PagerAdapter {

    private Context context;
    /**
     * May be null, which getCount reports as zero pages. The list is held by reference, so later
     * changes need notifyDataSetChanged.
     */
    private List<HomeBannerModel> banners;

    public HomeBannerAdapter(Context context, List<HomeBannerModel> banners) {
        this.context = context;
        this.banners = banners;
    }

    @Override
    public int getCount() {
        return banners == null ? 0 : banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the view itself as the key object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new view every time: in cycle mode the same position is asked for twice.
        final HomeBannerModel banner = banners.get(position);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageUtils.loadImage(imageView, banner.getImageUrl());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.open(context, banner.getEntityUrl(), banner.getTitle());
            }
        });
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view instantiateItem added; views are not cached for reuse.
        container.removeView((View) object);
    }
}
