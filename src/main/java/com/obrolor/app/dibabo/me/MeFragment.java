/*
 * Builds the personal-center tab. The user avatar, name and unread-message badge come from local
 * state, while schedule, packages and recharge cards come from one MeInfoAPI request made in
 * onViewCreated. The three setup methods all read that request's last result, so they run only
 * from its success callback. Family-member and local-message broadcasts rerun initView to refresh
 * the header and badge. Taps on the seven entry views open the login screen when logged out;
 * otherwise they open the matching screen, most of them after an analytics event.
 */
package com.obrolor.app.dibabo.me;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obrolor.app.dibabo.BaseFragment;
import com.obrolor.app.dibabo.CreateCodeActivity;
import com.obrolor.app.dibabo.LoginManager;
import com.obrolor.app.dibabo.R;
import com.obrolor.app.dibabo.api.MeInfoAPI;
import com.obrolor.app.dibabo.api.base.HttpAPI;
import com.obrolor.app.dibabo.broadcast.Broadcast;
import com.obrolor.app.dibabo.broadcast.FamilyMemChangedBroadcast;
import com.obrolor.app.dibabo.broadcast.LocalMessageBroadcast;
import com.obrolor.app.dibabo.db.LocalMessageManager;
import com.obrolor.app.dibabo.login.LoginActivity;
import com.obrolor.app.dibabo.me.Schedule.MyScheduleActivity;
import com.obrolor.app.dibabo.me.UserInfo.MemberDetailActivity;
import com.obrolor.app.dibabo.model.me.CourseModel;
import com.obrolor.app.dibabo.model.me.MeModel;
import com.obrolor.app.dibabo.model.me.PackagesModel;
import com.obrolor.app.dibabo.model.me.RechargeCardsModel;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.android.study.util.DateUtils;
import org.android.study.util.ImageUtils;
import org.android.study.util.StringUtils;

/**
 *
 * 个人中心
 */
public class MeFragment extends BaseFragment implements View.OnClickListener {
    private ListView mGroupListView;
    private ListView mCardListView;
    private MeInfoAPI meInfoAPI;
    private ImageView user_avatar;
    private TextView tv_unReadCount;
    private TextView user_name;
    /**
     * Filled by calculateRemainTime and then read by setupSchedule, so they hold the days and
     * hours for the last class time shown.
     */
    private String TimeOfDays;
    private String TimeOfHours;

    /**
     * Reruns initView so the avatar, name and unread badge pick up changes; it does not reissue
     * the MeInfoAPI request.
     */
    private Broadcast.BroadcastCallback broadcastCallback = new Broadcast.BroadcastCallback() {
        @Override
        public void onBroadcastReceived(Broadcast broadcast) {
            initView();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_me, container, false);
        // Registration happens each time the view is created, and the same callback serves both
        // broadcasts.
        registerBroadcast(new FamilyMemChangedBroadcast(getContext()), broadcastCallback);
        registerBroadcast(new LocalMessageBroadcast(getContext()), broadcastCallback);
        LinearLayout status_height = (LinearLayout) rootView.findViewById(R.id.status_height);
        // The status bar spacer is kept from KitKat on, where the home tab's translucent status
        // bar flag lets this window draw under the status bar; older versions hide it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            status_height.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setOnClickListener(this,
                R.id.me_schedule,
                R.id.me_feedback,
                R.id.me_icon_setting,
                R.id.user_info,
                R.id.me_consume_record,
                R.id.me_message,
                R.id.me_member_card);
        // initView runs before the request so the header and badge show at once; it also finds
        // both list views that the setup methods fill later.
        initView();
        meInfoAPI = new MeInfoAPI();
        meInfoAPI.invoke(new HttpAPI.OnSuccessCallback() {
            @Override
            public void onSuccess(HttpAPI api) {
                setupSchedule();
                setupPackages();
                setupRechargeCards();
            }
        }, new HttpAPI.OnFailureCallback() {
            @Override
            public void onFailure(HttpAPI api, Throwable error, String errorMsg) {
                // On failure none of the setup methods run, so the lists and course fields keep
                // their layout defaults.
                toastMessage("系统异常");
            }
        });
    }

    private void initView() {
        mGroupListView = (ListView) findViewById(R.id.me_lv_group);
        mCardListView = (ListView) findViewById(R.id.me_lv_card);
        user_avatar = (ImageView) findViewById(R.id.me_user_avatar);
        // The avatar and name are read from LoginManager on every call, which is what lets the
        // broadcast callback refresh them.
        ImageUtils.loadImage(user_avatar, LoginManager.getUserModel().getAvatar());
        user_name = (TextView) findViewById(R.id.user_name);
        user_name.setText(LoginManager.getUserName());

        int unReadCount = LocalMessageManager.getUnReadCount(LocalMessageManager.getMessageList());
        // A count of 0 hides the whole badge; any other count, such as 3, shows as the text 3.
        if (unReadCount == 0) {
            findViewById(R.id.me_layout_unread).setVisibility(View.GONE);
        } else {
            findViewById(R.id.me_layout_unread).setVisibility(View.VISIBLE);
            tv_unReadCount = (TextView) findViewById(R.id.me_tv_unReadCount);
            tv_unReadCount.setText(String.valueOf(unReadCount));
        }
    }

    private void setupRechargeCards() {
        // A null or empty card list shows the me_noCard placeholder and leaves the list without an
        // adapter.
        if (meInfoAPI.getLastResult().getRechargeCardsModels() == null || meInfoAPI.getLastResult().getRechargeCardsModels().size() == 0) {
            findViewById(R.id.me_noCard).setVisibility(View.VISIBLE);
        } else {
            RechargeCardsAdapter mCardAdapter = new RechargeCardsAdapter(getActivity(), meInfoAPI.getLastResult().getRechargeCardsModels(), R.layout.item_group);
            mCardListView.setAdapter(mCardAdapter);
            mCardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes the same list the adapter was built with, read again
                    // from getLastResult at click time.
                    RechargeCardsModel model = meInfoAPI.getLastResult().getRechargeCardsModels().get(position);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("card_id", model.getId());
                    map.put("card_title", model.getName());
                    MobclickAgent.onEvent(getContext(), "me_recharge_card", map);
                    RechargeCardsDetailActivity.open(getContext(), model);
                }
            });
        }
    }

    private void setupPackages() {
        // Works like setupRechargeCards: a null or empty list shows me_noPackage; otherwise each
        // row opens PackageDetailActivity by package id after an analytics event with id and
        // title.
        if (meInfoAPI.getLastResult().getPackagesModels() == null || meInfoAPI.getLastResult().getPackagesModels().size() == 0) {
            findViewById(R.id.me_noPackage).setVisibility(View.VISIBLE);
        } else {
            PackagesAdapter mPackagesAdapter = new PackagesAdapter(getActivity(), meInfoAPI.getLastResult().getPackagesModels(), R.layout.item_group);
            mGroupListView.setAdapter(mPackagesAdapter);
            mGroupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    PackagesModel model = meInfoAPI.getLastResult().getPackagesModels().get(position);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("package_id", model.getId());
                    map.put("package_title", model.getName());
                    MobclickAgent.onEvent(getContext(), "me_package", map);
                    PackageDetailActivity.open(getContext(), model.getId());
                }
            });
        }
    }

    private void setupSchedule() {
        //梦想币
        String DreamFund = meInfoAPI.getLastResult().getDreamFund();
        // An empty value leaves the field as laid out; otherwise a fund of 12 shows as 12元.
        if (StringUtils.isNotEmpty(DreamFund)) {
            setTextView(R.id.me_tv_dreamFund, meInfoAPI.getLastResult().getDreamFund() + "元");
        }
        //课程
        CourseModel model = meInfoAPI.getLastResult().getCourseModel();
        //最近课程
        if (!StringUtils.isEmpty(model.getNearestClass())) {
            setTextView(R.id.me_tv_nearestClass, "最近课程 : " + model.getNearestClass());
        }
        //上课时间
        if (model.getClassTime() != 0) {
            String classTime = DateUtils.formatTimestamp(model.getClassTime(), "yyyy年M月dd日 HH:mm");
            setTextView(R.id.me_tv_classTime, "上课时间 : " + classTime);
            // calculateRemainTime must run before the two setTextView calls below, since it fills
            // TimeOfDays and TimeOfHours.
            calculateRemainTime(model.getClassTime());
            setTextView(R.id.me_course_remainDay, TimeOfDays);
            setTextView(R.id.me_course_remainHours, TimeOfHours);
        }
        //已上课
        if (StringUtils.isNotEmpty(model.getUsed())) {
            setTextView(R.id.me_course_usedCount, "已上" + model.getUsed() + "节");
        }
        //还剩课
        if (StringUtils.isNotEmpty(model.getRemain())) {
            setTextView(R.id.me_course_remainCount, "还剩" + model.getRemain() + "节");
        }

    }

    private void calculateRemainTime(long classTime) {
        // Splits the hour gap between now and the class into whole days and leftover hours: a
        // 50-hour gap gives 2 days and 2 hours.
        long RemainTimeByHours = DateUtils.getDifferenceHour(DateUtils.timestamp(), classTime);
        long RemainDays = RemainTimeByHours / 24;
        long RemainHours = RemainTimeByHours - RemainDays * 24;
        TimeOfDays = String.valueOf(RemainDays);
        TimeOfHours = String.valueOf(RemainHours);
    }


    @Override
    public void onClick(View v) {
        // Any tap while logged out only opens LoginActivity; the switch runs only for a logged-in
        // user.
        if (!LoginManager.isLogin()) startIntentClass(LoginActivity.class);
        else {
            switch (v.getId()) {
                case R.id.me_icon_setting:
                    MobclickAgent.onEvent(getContext(), "me_settings");
                    startIntentClass(SettingActivity.class);
                    break;
                case R.id.user_info:
                    MemberDetailActivity.open(getContext(), LoginManager.getUserModel());
                    MobclickAgent.onEvent(getContext(), "me_avatar");
                    break;
                case R.id.me_schedule:
                    startIntentClass(MyScheduleActivity.class);
                    break;
                case R.id.me_member_card:
                    CreateCodeActivity.open(getContext(), LoginManager.getUserModel());
                    break;
                case R.id.me_consume_record:
                    // No card id and type 0 are passed, the same values ConsumingRecordActivity
                    // reads when its extras are absent.
                    ConsumingRecordActivity.open(getContext(), null, 0);
                    MobclickAgent.onEvent(getContext(), "me_consume_record");
                    break;
                case R.id.me_message:
                    startIntentClass(MessageListActivity.class);
                    MobclickAgent.onEvent(getContext(), "me_message");
                    break;
                case R.id.me_feedback:
                    MobclickAgent.onEvent(getContext(), "me_feedback");
                    startIntentClass(FeedbackActivity.class);
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only page start and end are reported here, under the name 我的.
        MobclickAgent.onPageStart("我的");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的");
    }
}
