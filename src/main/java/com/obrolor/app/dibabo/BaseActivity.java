/*
 * Shared base for the app's screens. It stores itself as a context in onCreate and offers helpers
 * that look up header and text views by id and fill, color or wire them, skipping views that are
 * missing. Broadcasts registered through registerBroadcast are kept in a set and unregistered
 * together in onDestroy, so subclasses need no teardown of their own for them. It also serves as
 * the default HTTP failure callback, turning errors into toasts, and reports each resume to the
 * analytics agent. Subclasses must call super.onCreate first, because the toast helpers read the
 * context field it sets.
 */
package com.obrolor.app.dibabo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obrolor.app.dibabo.api.base.APIException;
import com.obrolor.app.dibabo.api.base.HttpAPI;
import com.obrolor.app.dibabo.broadcast.Broadcast;
import com.umeng.analytics.MobclickAgent;

import java.util.HashSet;
import java.util.Set;

import org.android.study.util.StringUtils;

public abstract class BaseActivity extends FragmentActivity implements HttpAPI.OnFailureCallback {

	/** 页面的上下文 */
	protected Context context;

	/** 当前页面已注册的广播 */
	private Set<Broadcast> broadcastSet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
	}

	/**
	 * 绑定返回按钮事件
	 * 
	 * @param returnButton
	 */
	protected void bindReturnButton(View returnButton) {
		// A missing view is skipped. A found one is forced visible before its click handler is
		// set, and clicking it just closes this screen.
		if (returnButton != null) {
			returnButton.setVisibility(View.VISIBLE);
			returnButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	/**
	 * 绑定返回按钮
	 * 
	 * @param returnButtonId
	 */
	protected void bindReturnButton(int returnButtonId) {
		View returnButton = findViewById(returnButtonId);
		bindReturnButton(returnButton);
	}

	protected void setHeaderBackText(String txt) {
		// The text is set before binding, so a null or empty text blanks the label while the
		// button is still shown and still closes the screen.
		setTextView(R.id.header_btn_return, txt);
		bindReturnButton();
	}

	protected void setHeaderBackText(String txt, int colorResId) {
		setTextView(R.id.header_btn_return, txt, colorResId);
		bindReturnButton();
	}

	/**
	 * 绑定返回按钮
	 * R.id.header_btn_return
	 */
	protected void bindReturnButton() {
		View returnButton = findViewById(R.id.header_btn_return);
		bindReturnButton(returnButton);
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

	protected void setNextOpt(String title) {
		TextView tvTitle = (TextView) findViewById(R.id.header_tv_opt);
		if (tvTitle != null) {
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(title);
		}
	}

	/**
	 * 设置默认标题头部文字
	 * R.id.header_tv_title
	 * 
	 * @param stringId
	 */
	protected void setPageTitle(int stringId) {
		TextView tvTitle = (TextView) findViewById(R.id.header_tv_title);
		if (tvTitle != null) {
			tvTitle.setText(stringId);
		}
	}

	/**
	 * 显示TOAST信息
	 * 
	 * @param msg
	 */
	public void toastMessage(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示TOAST信息
	 * 
	 * @param msg
	 */
	public void toastMessage(int msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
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
			// Null or empty text is written as an empty string rather than passed through, so in
			// that case the view is cleared.
			if (StringUtils.isEmpty(msg)) {
				textView.setText("");
			} else {
				textView.setText(msg);
			}
		}
	}

	/**
	 * 设置TextView的值
	 * 
	 * @param id
	 * @param msg
	 * @param resourseId
	 */
	protected void setTextView(int id, String msg, int resourseId) {
		TextView textView = (TextView) findViewById(id);
		if (textView != null) {
			// The color is applied only with non-empty text, so clearing the text keeps whatever
			// color the view already had.
			if (StringUtils.isEmpty(msg)) {
				textView.setText("");
			} else {
				textView.setText(msg);
				textView.setTextColor(this.getResources().getColor(resourseId));
			}
		}
	}

	/**
	 * 设置控件的字体颜色
	 * 
	 * @param id
	 *            R.id.XXX
	 * @param color
	 *            Color.XXX
	 */
	protected void setTextColor(int id, int color) {
		TextView textView = (TextView) findViewById(id);
		if (textView != null) {
			textView.setTextColor(color);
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
	 * 绑定监听器
	 * 
	 * @param listener
	 * @param argIds
	 */
	protected void setOnClickListener(View.OnClickListener listener, int... argIds) {
		// Ids with no view in the current layout are skipped without error, and every view that is
		// found is made visible as well as wired to the same listener.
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
		Intent intent = new Intent(this, clazz);
		startActivity(intent);
	}

	/**
	 * 注册广播
	 */
	protected void registerBroadcast(Broadcast broadcast, Broadcast.BroadcastCallback callback) {
		// The set is created lazily on the first registration. Because it is a HashSet,
		// registering an equal broadcast twice calls register twice but keeps one entry, so
		// onDestroy unregisters it once.
		if (broadcastSet == null) {
			broadcastSet = new HashSet<Broadcast>();
		}

		broadcast.register(callback);
		broadcastSet.add(broadcast);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// 注销已注册的广播
		if (broadcastSet != null) {
			// Every tracked broadcast is unregistered, then the set is emptied so a repeated pass
			// does nothing.
			for (Broadcast broadcast : broadcastSet) {
				broadcast.unregister();
			}
			broadcastSet.clear();
		}
	}

	@Override
	public void onFailure(HttpAPI invokeAPI, Throwable t, String strMsg) {
		// For an APIException the supplied strMsg is shown. Any other throwable is shown through
		// toString, which includes its class name.
		if (t instanceof APIException) {
			toastMessage(strMsg);
		} else {
			toastMessage(t.toString());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
