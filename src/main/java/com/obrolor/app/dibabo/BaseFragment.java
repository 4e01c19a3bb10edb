/*
 * Fragment counterpart of the activity base. View lookups go through a findViewById that returns
 * null instead of throwing, so the text, title and click helpers simply skip missing views. Toasts
 * are built on the host activity and so need the fragment attached. Broadcasts registered here are
 * tracked in a set and unregistered together in onDestroy, and HTTP failures become toasts the
 * same way as in the activity base.
 */
package com.obrolor.app.dibabo;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obrolor.app.dibabo.api.base.APIException;
import com.obrolor.app.dibabo.api.base.HttpAPI;
import com.obrolor.app.dibabo.broadcast.Broadcast;

import java.util.HashSet;
import java.util.Set;

import org.android.study.util.StringUtils;

public abstract class BaseFragment extends Fragment implements HttpAPI.OnFailureCallback {

	/** 当前页面已注册的广播 */
	private Set<Broadcast> broadcastSet;

	/**
	 * getView() is null before the view is created or after it is destroyed. The resulting
	 * exception is caught and null is returned, which every helper below treats as a missing view.
	 */
	public <T extends View> T findViewById(int resId) {
		T view = null;
		try {
			view = (T) getView().findViewById(resId);
		} catch (Exception e) {
		}

		return view;
	}

	/**
	 * 设置默认标题头部文字
	 * R.id.header_tv_title
	 * 
	 * @param title
	 */
	protected void setPageTitle(String title) {
		TextView tvTitle = (TextView) findViewById(R.id.header_tv_title);
		if (tvTitle != null) {
			tvTitle.setText(title);
		}
	}

	/**
	 * 显示Toast信息
	 * 
	 * @param msg
	 */
	public void toastMessage(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 设置TextView的值
	 * 
	 * @param id
	 * @param msg
	 */
	protected void setTextView(int id, String msg) {
		TextView textView = (TextView) findViewById(id);
		if (textView != null) {
			if (StringUtils.isEmpty(msg)) {
				textView.setText("");
			} else {
				textView.setText(msg);
			}
		}
	}

	/**
	 * 获取TextView的值
	 * 
	 * @param id
	 * @return
	 */
	protected String getTextViewString(int id) {
		TextView textView = (TextView) findViewById(id);
		String msg = "";
		if (textView != null) {
			msg = textView.getText().toString();
		}
		return msg;
	}

	/**
	 * 显示Toast信息
	 * 
	 * @param resid
	 */
	public void toastMessage(int resid) {
		Toast.makeText(getActivity(), resid, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 绑定监听器
	 * 
	 * @param listener
	 * @param argIds
	 */
	protected void setOnClickListener(View.OnClickListener listener, int... argIds) {
		for (int tvId : argIds) {
			View tv = findViewById(tvId);
			if (tv != null) {
				tv.setVisibility(View.VISIBLE);
				tv.setOnClickListener(listener);
			}
		}
	}

	/**
	 * 启动下一个Activity
	 * 
	 * @param clazz
	 */
	protected void startIntentClass(Class<?> clazz) {
		Intent intent = new Intent(getActivity(), clazz);
		startActivity(intent);
	}

	@Override
	public void onFailure(HttpAPI invokeAPI, Throwable t, String strMsg) {
		if (t instanceof APIException) {
			toastMessage(strMsg);
		} else {
			toastMessage(t.toString());
		}
	}

	/**
	 * 注册广播
	 */
	protected void registerBroadcast(Broadcast broadcast, Broadcast.BroadcastCallback callback) {
		// The set is created lazily. The same broadcast added twice is registered twice but stored
		// once.
		if (broadcastSet == null) {
			broadcastSet = new HashSet<Broadcast>();
		}

		broadcast.register(callback);
		broadcastSet.add(broadcast);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// 注销已注册的广播
		if (broadcastSet != null) {
			// Every tracked broadcast is unregistered, then the set is emptied.
			for (Broadcast broadcast : broadcastSet) {
				broadcast.unregister();
			}
			broadcastSet.clear();
		}
	}
}
