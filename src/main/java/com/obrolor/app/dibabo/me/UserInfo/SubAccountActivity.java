/*
 * Lists the family's members with each one's name, permission state and avatar. The adapter is
 * built once over the list that FamilyManager.getFamilyMembers returns. requestFamily runs at
 * start and again whenever a member-changed broadcast arrives, and on success it only notifies the
 * adapter, so rows refresh only as far as that same list object has changed. Tapping a member
 * opens AddAccountActivity for it, or shows a toast when the member has no id yet.
 */
package com.obrolor.app.dibabo.me.UserInfo;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.obrolor.app.dibabo.BaseActivity;
import com.obrolor.app.dibabo.FamilyManager;
import com.obrolor.app.dibabo.R;
import com.obrolor.app.dibabo.api.base.HttpAPI;
import com.obrolor.app.dibabo.broadcast.Broadcast;
import com.obrolor.app.dibabo.broadcast.FamilyMemChangedBroadcast;
import com.obrolor.app.dibabo.model.UserModel;

import java.util.List;

import org.android.study.common.AdapterHolder;
import org.android.study.common.CommonAdapter;
import org.android.study.util.ImageUtils;
import org.android.study.util.StringUtils;

/** 
 *子账号管理 
 */
public class SubAccountActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView info_account_lists;
	private MyAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.acty_sub_account);
		// The callback reaches mAdapter through requestFamily, and mAdapter is only set by
		// initData a few lines below.
		registerBroadcast(new FamilyMemChangedBroadcast(context), new Broadcast.BroadcastCallback() {

			@Override
			public void onBroadcastReceived(Broadcast broadcast) {
				requestFamily();
			}
		});

		initView();
		initData();
		requestFamily();
	}

	// 初始化页面信息
	private void initView() {
		setPageTitle("子账号管理");
		bindReturnButton();
		info_account_lists = (ListView) findViewById(R.id.info_account_lists);
	}

	// 初始化数据
	private void initData() {
		// The adapter keeps the list reference it is given; requestFamily never passes it a new
		// one.
		mAdapter = new MyAdapter(this, FamilyManager.getFamilyMembers(), R.layout.item_sub_account);
		info_account_lists.setAdapter(mAdapter);
		info_account_lists.setOnItemClickListener(this);
	}

	// 获取家庭账号信息
	private void requestFamily() {
		FamilyManager.requestFamilyMembers(new HttpAPI.OnSuccessCallback() {

			@Override
			public void onSuccess(HttpAPI http) {
				// No list is handed over here; the adapter redraws from whatever its list now
				// holds.
				mAdapter.notifyDataSetChanged();
			}
		}, this);
	}

	private class MyAdapter extends CommonAdapter<UserModel> {

		public MyAdapter(Context context, List<UserModel> itemList, int itemLayoutId) {
			super(context, itemList, itemLayoutId);
		}

		@Override
		public void convert(AdapterHolder helper, UserModel item) {
			// getMemberName gives fixed labels for the dad, mum and child roles, so a stored name
			// shows only for other roles.
			helper.setText(R.id.info_account_name, item.getMemberName());
			// A null state (a member not filled in yet) shows no state text, as a new row does;
			// "10" means enabled, "20" not enabled, anything else no user info.
			if (item.getAccountState() != null) {
				if (item.getAccountState().equals("10")) {
					helper.setText(R.id.info_account_state, "已开启权限");
					helper.setTextColor(R.id.info_account_state, Color.parseColor("#000000"));
				} else if (item.getAccountState().equals("20")) {
					helper.setText(R.id.info_account_state, "未开启权限");
					helper.setTextColor(R.id.info_account_state, Color.parseColor("#ff0000"));
				} else {
					// The layout's grey, so a recycled row does not keep its previous colour.
					helper.setText(R.id.info_account_state, "未填写用户信息");
					helper.setTextColor(R.id.info_account_state, Color.parseColor("#666666"));
				}
			} else {
				helper.setText(R.id.info_account_state, "");
			}
			// The avatar is loaded only when non-empty; otherwise the view shows the placeholder
			// instead of the image a recycled row last held.
			if (StringUtils.isNotEmpty(item.getAvatar())) {
				ImageView avatarView = (ImageView) helper.getView(R.id.info_account_avatar);
				ImageUtils.loadImage(avatarView, item.getAvatar());
			} else {
				helper.setImageResource(R.id.info_account_avatar, R.drawable.pic_none);
			}
		}

	}

	@Override
	public void onClick(View v) {

	}

	// 选择子账号，修改账号信息
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows map one to one onto the adapter's list, so position indexes it directly.
		UserModel userModel = mAdapter.getItem(position);
		// A member whose modelId is empty, as it is by default in UserModel, gets the toast
		// instead of the edit page.
		if (StringUtils.isEmpty(userModel.getModelId())) {
			toastMessage("请先至成员管理完善你的账号信息");
		} else {
			AddAccountActivity.open(context, userModel);
		}

	}
}
