/*
 * Home tab of the baby's space. A header with the zone avatar and the first child's name sits
 * above a paged timeline, with a floating menu for uploads, family management and growth curves.
 * onViewCreated fetches the avatar and starts the timeline, whose SkipRowsManager supplies the
 * items the adapter shows and loads the next page when the last row is bound. A finished daily
 * publish refreshes the list. A cropped avatar picked from the header is shown at once and then
 * uploaded.
 */
package com.obrolor.app.dibabo.zone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionMenu;
import com.obrolor.app.dibabo.BaseFragment;
import com.obrolor.app.dibabo.FamilyManager;
import com.obrolor.app.dibabo.LoginManager;
import com.obrolor.app.dibabo.R;
import com.obrolor.app.dibabo.api.TimeLineAPI;
import com.obrolor.app.dibabo.api.UpZoneInfoAPI;
import com.obrolor.app.dibabo.api.ZoneAPI;
import com.obrolor.app.dibabo.api.base.HttpAPI;
import com.obrolor.app.dibabo.api.base.SkipRowsManager;
import com.obrolor.app.dibabo.broadcast.Broadcast;
import com.obrolor.app.dibabo.broadcast.DailyPublishBroadcast;
import com.obrolor.app.dibabo.me.UserInfo.MemberMangerActivity;
import com.obrolor.app.dibabo.model.TimeLineModel;
import com.obrolor.app.dibabo.model.ZoneModel;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

import org.android.study.common.AdapterHolder;
import org.android.study.media.MediaItem;
import org.android.study.media.MediaOptions;
import org.android.study.media.MediaPickerActivity;
import org.android.study.util.ImageUtils;
import org.android.study.util.StringUtils;

public class ZoneFragment extends BaseFragment implements View.OnClickListener {
    private static final int REQUEST_CROP = 101;
    private ListView zone_lv_growthLine;
    private ImageView zone_avatar;
    private TextView zone_title;
    private FloatingActionMenu zone_floating_menu;
    /**
     * Local holder of the zone's avatar URL, set both by the zone request and by a new crop.
     */
    private ZoneModel zoneModel;
    private ZoneAdapter mAdapter;
    /**
     * Kept in a field so that the success callback can read getLastResult.
     */
    private ZoneAPI zoneAPI;
    private SkipRowsManager<TimeLineModel> manager;
    /**
     * The cropped avatar file from the last picker result, sent by UpZoneInfoAPI.
     */
    private File avatarFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // manager is assigned only in requestTimeLine, called from onViewCreated. This callback
        // therefore relies on the view having been created before a publish broadcast arrives.
        registerBroadcast(new DailyPublishBroadcast(getContext()), new Broadcast.BroadcastCallback() {
            @Override
            public void onBroadcastReceived(Broadcast broadcast) {
                manager.refresh();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_zone, container, false);
        zone_lv_growthLine = (ListView) rootView.findViewById(R.id.zone_lv_growthLine);
        View header = inflater.inflate(R.layout.acty_zone_header, null, false);
        // The header becomes the list's first row. It is added before setAdapter in
        // requestTimeLine, which ListView requires on older platform versions.
        zone_lv_growthLine.addHeaderView(header);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setOnClickListener(this, R.id.fab_btn_video
                , R.id.fab_btn_image
                , R.id.zone_avatar
                , R.id.zone_family_manager
                , R.id.zone_growth_metric);

        zone_floating_menu = (FloatingActionMenu) findViewById(R.id.zone_floating_menu);
        zone_floating_menu.setClosedOnTouchOutside(true);
        zone_avatar = (ImageView) findViewById(R.id.zone_avatar);
        zone_title = (TextView) findViewById(R.id.zone_title);

        // The title shows the first child's real name; with no children it keeps the layout's
        // text.
        if (FamilyManager.getChildUsers() != null && FamilyManager.getChildUsers().size() != 0) {
            zone_title.setText(FamilyManager.getChildUsers().get(0).getRealName());
        }

        requestZoneData();
        requestTimeLine();  //请求成长沙龙数据
    }

    private void requestZoneData() {
        // A fresh model on each request; onActivityResult also overwrites its avatar URL locally.
        zoneModel = new ZoneModel();
        zoneAPI = new ZoneAPI();
        zoneAPI.invoke(new HttpAPI.OnSuccessCallback() {
            @Override
            public void onSuccess(HttpAPI api) {
                // A response with no result leaves the avatar as it is, and so does an empty URL.
                if (zoneAPI.getLastResult() != null) {
                    zoneModel.setAvatarUrl(zoneAPI.getLastResult().getAvatarUrl());
                    if (StringUtils.isNotEmpty(zoneModel.getAvatarUrl())) {
                        ImageUtils.loadImage(zone_avatar, zoneModel.getAvatarUrl());
                    }
                }
            }
        }, new HttpAPI.OnFailureCallback() {
            @Override
            public void onFailure(HttpAPI api, Throwable error, String errorMsg) {
                toastMessage("系统异常");
            }
        });
    }

    private void requestTimeLine() {
        TimeLineAPI timeLineAPI = new TimeLineAPI();
        // The adapter is built over manager.getAllItems() and is told to redraw after every
        // successful page load.
        manager = new SkipRowsManager<>(timeLineAPI);
        mAdapter = new ZoneAdapter(getContext(), manager.getAllItems(), R.layout.item_time_line) {
            @Override
            public void convert(AdapterHolder holder, TimeLineModel item) {
                super.convert(holder, item);
                //如果加载到列表尾部则更新列表
                if (getPosition() == getCount() - 1) {
                    manager.loadNextItems();
                }
            }
        };
        zone_lv_growthLine.setAdapter(mAdapter);
        manager.setHttpCallback(new HttpAPI.OnSuccessCallback() {
            @Override
            public void onSuccess(HttpAPI api) {
                mAdapter.notifyDataSetChanged();
            }
        }, new HttpAPI.OnFailureCallback() {
            @Override
            public void onFailure(HttpAPI api, Throwable error, String errorMsg) {
                toastMessage(errorMsg);
            }
        });
        // Loads the first page; later pages come from the convert override above.
        manager.loadNextItems();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zone_growth_metric:
                // The first child is always the one used; with no child yet (the family not loaded),
                // the user is sent to the members as for a child without an id.
                if (FamilyManager.getChildUsers().size() != 0 && StringUtils.isNotEmpty(FamilyManager.getChildUsers().get(0).getModelId())) {
                    GrowthMetricActivity.open(getContext(), FamilyManager.getChildUsers().get(0));
                } else {
                    startIntentClass(MemberMangerActivity.class);
                    toastMessage("请先完善宝宝的信息");
                }
                // The analytics event is sent on both branches.
                MobclickAgent.onEvent(getContext(), "babyzone_growth_curve");
                break;
            case R.id.zone_avatar:
                // One photo, cropped, no video; the result comes back under REQUEST_CROP.
                MediaOptions options = new MediaOptions.Builder()
                        .setMaxSelectCount(1).setIsCropped(true).setIsVideo(false).build();
                MediaPickerActivity.open(getActivity(), REQUEST_CROP, options);
                MobclickAgent.onEvent(getContext(), "babyzone_avatar");
                break;
            case R.id.zone_family_manager:
                startIntentClass(MemberMangerActivity.class);
                MobclickAgent.onEvent(getContext(), "babyzone_family");
                break;
            case R.id.fab_btn_video:
                // 视频上传
                MobclickAgent.onEvent(getContext(), "babyzone_upload_video");
                // Both upload buttons pass the logged-in user's id as the member id, so
                // UploadActivity takes its daily-publish path whenever that id is non-empty.
                UploadActivity.open(getContext(), true, LoginManager.getUserModel().getModelId());
                break;
            case R.id.fab_btn_image:
                // 图片上传
                MobclickAgent.onEvent(getContext(), "babyzone_upload_image");
                UploadActivity.open(getContext(), false, LoginManager.getUserModel().getModelId());
                break;
        }
        // Any click also closes the floating menu, without animation.
        zone_floating_menu.close(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful crop result is handled. The picker is expected to return at least one
        // item, and the first is used.
        if (REQUEST_CROP == requestCode && resultCode == Activity.RESULT_OK) {
            List<MediaItem> items = MediaPickerActivity.getMediaItemSelected(data);
            MediaItem item = items.get(0);
            avatarFile = item.getFile();
            // The cache entry for this URI is cleared before the avatar is reloaded from it.
            ImageUtils.removeFromCache(item.getItemUri());
            zoneModel.setAvatarUrl(item.getItemUri());
            // The new avatar is shown locally before the upload starts, and it stays even if the
            // upload then fails.
            ImageUtils.loadImage(zone_avatar, zoneModel.getAvatarUrl());
            final UpZoneInfoAPI upZoneInfoAPI = new UpZoneInfoAPI();
            upZoneInfoAPI.setRequestParams(avatarFile);
            upZoneInfoAPI.invoke(new HttpAPI.OnSuccessCallback() {
                @Override
                public void onSuccess(HttpAPI api) {
                    toastMessage("头像更换成功");
                }
            }, new HttpAPI.OnFailureCallback() {
                @Override
                public void onFailure(HttpAPI api, Throwable error, String errorMsg) {
                    toastMessage("头像更换失败");
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and page end are paired across onResume and onPause, so the analytics page
        // time covers only the time the tab is in the foreground.
        MobclickAgent.onPageStart("宝宝空间");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("宝宝空间");
    }
}
