/*
 * Lists the family's members and opens the detail screen to edit one or to add a child. The
 * adapter is bound once to the list returned by FamilyManager.getFamilyMembers and is only
 * notified after a reload; it is never handed a new list. Reloads run on start and on each
 * family-member change broadcast, such as the ones the detail and add-account screens send.
 */
package com.obrolor.app.dibabo.me.UserInfo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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

public class MemberMangerActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView memberListView;
	private MyAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acty_mangermem);
		initView();
		requestFamily();
		// Registered after the first request, so every later change broadcast triggers another
		// full reload.
		registerBroadcast(new FamilyMemChangedBroadcast(context), new Broadcast.BroadcastCallback() {
			@Override
			public void onBroadcastReceived(Broadcast broadcast) {
				requestFamily();
			}
		});
	}

	private void initView() {
		setPageTitle("成员管理");
		bindReturnButton();
		setOnClickListener(this, R.id.info_add_baby);
		memberListView = (ListView) findViewById(R.id.info_member_lists);
		mAdapter = new MyAdapter(this, FamilyManager.getFamilyMembers());
		memberListView.setAdapter(mAdapter);
		memberListView.setOnItemClickListener(this);
	}

	private void requestFamily() {
		FamilyManager.requestFamilyMembers(new HttpAPI.OnSuccessCallback() {
			@Override
			public void onSuccess(HttpAPI api) {
				// Only a successful reload redraws the rows; on failure the rows keep the last
				// list shown.
				mAdapter.notifyDataSetChanged();
			}
		}, this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped model goes straight to the detail screen through the intent, which works on
		// its own copy from the extra.
		UserModel userModel = mAdapter.getItem(position);
		MemberDetailActivity.open(context, userModel);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.info_add_baby:
			// A new child member is made with no model id, so the detail
			// screen adds it on save instead of updating.
			UserModel userModel = UserModel.create(UserModel.ROLE_TYPE_CHILD);
			MemberDetailActivity.open(context, userModel);
			break;

		}
	}

	/**
	 * Each row shows a member's role name and real name from the shared list.
	 */
	private class MyAdapter extends CommonAdapter<UserModel> {


		public MyAdapter(Context context, List<UserModel> itemList) {
			super(context, itemList, R.layout.item_mangermen);
		}

		@Override
		public void convert(AdapterHolder holder, UserModel item) {
			holder.setText(R.id.info_member_name, item.getMemberName());
			holder.setText(R.id.info_real_name, item.getRealName());
		}

	}
}
