/*
 * List adapter for the family-space timeline. Each row shows the post time, optional text, an
 * optional media grid with its author, and a timeline dot. For rows with media, convert builds a
 * nested GridAdapter over that post's media. That adapter sizes thumbnails by media count and
 * routes taps to the video player or the gallery.
 */
package com.obrolor.app.dibabo.zone;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrolor.app.dibabo.R;
import com.obrolor.app.dibabo.model.MediaModel;
import com.obrolor.app.dibabo.model.TimeLineModel;
import com.obrolor.app.dibabo.ui.VideoPlayerActivity;

import java.util.List;

import org.android.study.common.AdapterHolder;
import org.android.study.common.CommonAdapter;
import org.android.study.util.ImageUtils;
import org.android.study.util.ScreenUtils;
import org.android.study.util.StringUtils;

public class ZoneAdapter extends CommonAdapter<TimeLineModel>{

    private Context context;
    /**
     * Holds whichever grid was bound last; every convert with media overwrites it.
     */
    private GridView mediaGridView;

    public ZoneAdapter(Context context, List<TimeLineModel> itemList, int itemLayoutId) {
        super(context, itemList, itemLayoutId);
        this.context = context;
    }

    @Override
    public void convert(AdapterHolder holder, TimeLineModel item) {
        // A null or empty media list counts as no media.
        List<MediaModel> mediaModels = item.getMediaModels();
        if (mediaModels != null && mediaModels.size() >= 1 ){
            holder.getView(R.id.zone_Media_content).setVisibility(View.VISIBLE);
            // One item fills a single column and two or more use three columns, matching the 200dp
            // versus 100dp thumbnail heights set in GridAdapter.
            int size = (mediaModels.size()==1)?1 : 3;
            mediaGridView = (GridView) holder.getView(R.id.zone_Media_content);
            mediaGridView.setNumColumns(size);
            mediaGridView.setAdapter(new GridAdapter(context,mediaModels,R.layout.item_grid_media));
            if (StringUtils.isNotEmpty(item.getAuthor())){
                TextView arthurTv = (TextView)holder.getView(R.id.zone_arthur);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)arthurTv.getLayoutParams();
                // A 20-pixel top margin is applied each time the author is shown.
                params.setMargins(0,20,0,0);
                arthurTv.setLayoutParams(params);
                arthurTv.setVisibility(View.VISIBLE);
                holder.setText(R.id.zone_arthur,"来自："+item.getAuthor());
            }else {
                holder.getView(R.id.zone_arthur).setVisibility(View.GONE);
            }
        }else {
            // Without media the author line is hidden too, even when the item names an author.
            holder.getView(R.id.zone_Media_content).setVisibility(View.GONE);
            holder.getView(R.id.zone_arthur).setVisibility(View.GONE);
        }
        holder.setText(R.id.zone_tv_time, item.getCreateTime()); //当前Item的时间
        // Every branch sets the visibility, so a recycled row never keeps the state of the item it
        // showed before.
        if (StringUtils.isEmpty(item.getContent())){ //如果没有文本信息 则隐藏此控件
            holder.getView(R.id.zone_tv_content).setVisibility(View.GONE);
        }else {
            holder.getView(R.id.zone_tv_content).setVisibility(View.VISIBLE);
        }
        holder.setText(R.id.zone_tv_content, item.getContent()); //文本信息
        ImageView timeLine = (ImageView)holder.getView(R.id.zone_ic_spot); //时间线小圆点显示问题
        // The dot is hidden only on the row whose getPosition equals the last index, so the
        // timeline ends there.
        timeLine.setVisibility(getPosition()!= getCount()-1?View.VISIBLE:View.INVISIBLE);

    }

    private class GridAdapter extends CommonAdapter<MediaModel>{
        /**
         * The same list the base adapter was built with, kept so that a tap can hand the whole set
         * to the gallery.
         */
        private List<MediaModel> mediaModels;
        public GridAdapter(Context context, List<MediaModel> itemList, int itemLayoutId) {
            super(context, itemList, itemLayoutId);
            this.mediaModels = itemList;
        }

        @Override
        public void convert(final AdapterHolder holder, final MediaModel item) {
            ImageView view = (ImageView) holder.getView(R.id.zone_iv_media);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)view.getLayoutParams();
            // getCount here is this post's media count: 1 gives 200dp, and anything more gives
            // 100dp.
            layoutParams.height =  (getCount() == 1) ?
                    ScreenUtils.dipToPx(context,200) : ScreenUtils.dipToPx(context, 100);
            view.setLayoutParams(layoutParams);
            ImageView btn_video = (ImageView) holder.getView(R.id.zone_btn_video);
            // INVISIBLE rather than GONE keeps the play button's space in the layout.
            btn_video.setVisibility(item.isVideo() ? View.VISIBLE: View.INVISIBLE);
            ImageUtils.loadImage(view,item.getThumbnailUrl());
            // Videos take the tap on the play button and open the player with the file URL as the
            // intent data. Images take the tap on the thumbnail and open the gallery at this
            // item's index.
            if (item.isVideo()){
                btn_video.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context,VideoPlayerActivity.class);
                        intent.setData(Uri.parse(item.getFileUrl()));
                        context.startActivity(intent);
                    }
                });
            }else {
                ImageView zone_iv_journal = (ImageView) holder.getView(R.id.zone_iv_media);
                zone_iv_journal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GalleryActivity.open(context,mediaModels,holder.getPosition());
                    }
                });
            }
        }
    }
}
