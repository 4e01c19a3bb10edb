/*
 * Swipeable image viewer over a list of MediaModel passed in the Intent, starting at a given
 * index. open copies the list into an ArrayList so it can travel as a Serializable extra. onCreate
 * reads the list back, falls back to an empty list, sets up the pager and keeps the page title as
 * "current/total". Each page shows the thumbnail for a video and the file itself for an image.
 */
package com.obrolor.app.dibabo.zone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obrolor.app.dibabo.BaseActivity;
import com.obrolor.app.dibabo.R;
import com.obrolor.app.dibabo.model.MediaModel;

import java.util.ArrayList;
import java.util.List;

import org.android.study.util.ImageUtils;

/**
 * 图片浏览
 */
public class GalleryActivity extends BaseActivity {

    /**
     * Extra keys shared by open and onCreate; changing one side alone breaks the hand-off.
     */
    public static final String EXTRA_MEDIA_MODELS = "mediaModels";
    public static final String EXTRA_POSITION = "position";

    /**
     * Set once in onCreate and never null afterwards; the adapter and the title both read it.
     */
    private List<MediaModel> mediaModels;

    public static void open(Context context, List<MediaModel> mediaModels, int position) {
        Intent intent = new Intent(context, GalleryActivity.class);
        // Copied into an ArrayList because putExtra needs a Serializable, which the List interface
        // is not. A null mediaModels makes this constructor throw.
        intent.putExtra(EXTRA_MEDIA_MODELS, new ArrayList<MediaModel>(mediaModels));
        intent.putExtra(EXTRA_POSITION, position);
        context.startActivity(intent);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_gallery);
        bindReturnButton();

        // Unchecked cast; the value is whatever open stored, an ArrayList of MediaModel.
        mediaModels = (List<MediaModel>) getIntent().getSerializableExtra(EXTRA_MEDIA_MODELS);
        if (mediaModels == null) {
            mediaModels = new ArrayList<MediaModel>();
        }
        // Falls back to page 0 when the extra is absent.
        int position = getIntent().getIntExtra(EXTRA_POSITION, 0);

        ViewPager pager = (ViewPager) findViewById(R.id.gallery_pager);
        // The adapter is set before setCurrentItem so the requested page exists to select.
        pager.setAdapter(new GalleryAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPageTitle(position);
            }
        });
        // ViewPager clamps an out-of-range index, so 5 with three items becomes 2. The title is
        // therefore read back from getCurrentItem rather than the raw extra.
        pager.setCurrentItem(position);
        // Needed because selecting page 0 on first layout is not a page change, so onPageSelected
        // does not fire.
        showPageTitle(pager.getCurrentItem());
    }

    private void showPageTitle(int position) {
        // Positions are 0-based, so page 0 of 4 shows "1/4". An empty list gives a blank title.
        setPageTitle(mediaModels.isEmpty() ? "" : (position + 1) + "/" + mediaModels.size());
    }

    private class GalleryAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Zero when no list was passed, leaving the pager empty.
            return mediaModels.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            MediaModel item = mediaModels.get(position);
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // A video shows only its thumbnail here; nothing in this adapter plays it.
            ImageUtils.loadImage(imageView, item.isVideo() ? item.getThumbnailUrl() : item.getFileUrl());
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view instantiateItem added; views are rebuilt rather than reused.
            container.removeView((View) object);
        }
    }
}
