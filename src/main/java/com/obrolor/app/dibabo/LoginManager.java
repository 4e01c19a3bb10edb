/*
 * Holds login state in static fields: the last account and password persisted in private shared
 * preferences, plus the token, user model and user JSON set after a successful login. A non-empty
 * token is what marks the user as logged in. initManager must be called before credentials are
 * saved or loaded, because both use the stored context. Setting a login result also starts or
 * clears the family list, and autoLogin replays the stored credentials and then announces success
 * with a login broadcast.
 */
package com.obrolor.app.dibabo;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.CookieManager;

import com.obrolor.app.dibabo.api.base.HttpAPI;
import com.obrolor.app.dibabo.api.sso.LoginAPI;
import com.obrolor.app.dibabo.broadcast.LoginBroadcast;
import com.obrolor.app.dibabo.model.UserModel;

import org.android.study.util.StringUtils;

/**
 * 登录管理者
 */
public class LoginManager {
	/** 账号字段 */
	private static final String COL_ACCOUNT = "account";

	/** 密码字段 */
	private static final String COL_PASSWORD = "password";

	/** TAG名称 */
	private static final String TAG = LoginManager.class.getSimpleName();

	/** 程序上下文对象 */
	private static Context context;

	/** 上次的登录账号 */
	private static String lastAccount;

	/** 上次的登录密码 */
	private static String lastPassword;

	/** 当前登录后的Token */
	private static String token;

	/** 用户模型对象 */
	private static UserModel userModel;

	/** 登录成功后当前用户的JSON数据 */
	private static String userJsonData;

	/**
	 * 初始化登录管理者
	 */
	public static void initManager(Context application) {
		context = application;
	}

	/**
	 * 判断是否已经登录
	 * 
	 * @return
	 */
	public static boolean isLogin() {
		// A null token and an empty token both count as logged out. signOut relies on this by
		// setting the token to an empty string.
		return !StringUtils.isEmpty(token);
	}

	/**
	 * 保存登录信息
	 * 
	 * @param account
	 * @param password
	 */
	public static void saveLoginInfo(String account, String password) {
		// commit writes synchronously. The in-memory copies are updated too, so getLastAccount
		// reflects the new values without a reload.
		context.getSharedPreferences(TAG, Context.MODE_PRIVATE).edit().putString(COL_ACCOUNT, account).putString(COL_PASSWORD, password).commit();
		lastAccount = account;
		lastPassword = password;
	}

	/**
	 * 加载登录信息
	 */
	public static void loadLoginInfo() {
		SharedPreferences preferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		// Missing keys load as empty strings, which autoLogin treats as no stored credentials.
		lastAccount = preferences.getString(COL_ACCOUNT, "");
		lastPassword = preferences.getString(COL_PASSWORD, "");
	}

	/**
	 * 获取当前的token
	 * 
	 * @return
	 */
	public static String getToken() {
		return token;
	}

	/**
	 * 获取用户模型
	 * 
	 * @return
	 */
	public static UserModel getUserModel() {
		return userModel;
	}

	/**
	 * 设置登录后返回的结果数据
	 * 
	 * @param token
	 * @param userModel
	 */
	public static void setLoginResultInfo(String token, UserModel userModel) {
		LoginManager.token = token;
		LoginManager.userModel = userModel;

		// 如果已经登录，则请求家庭信息
		if (isLogin()) {
			FamilyManager.requestFamilyMembers(null, null);
		} else {
			FamilyManager.signOut();
		}
	}

	/**
	 * 将登录信息信息设置到cookie中
	 * 
	 * @param url
	 */
	public static void saveLoginResultToCookie(String url) {
		// This expects a completed login, since the user ID cookie reads the user model. Each
		// value is set as its own cookie on the given URL, alongside the current time in
		// milliseconds.
		CookieManager cookieManager = CookieManager.getInstance();
		// 设置Cookie可用
		cookieManager.setAcceptCookie(true);
		// 保存获取Cookie的时间
		cookieManager.setCookie(url, "Obrolor.CookieName.CacheTime=" + System.currentTimeMillis());
		// 保存用户令牌信息
		cookieManager.setCookie(url, "Obrolor.CookieName.Token=" + token);
		// 保存用户ID信息
		cookieManager.setCookie(url, "Obrolor.CookieName.UserID=" + userModel.getModelId());
		// 保存用户信息
		cookieManager.setCookie(url, "Obrolor.CookieName.UserInfo=" + userJsonData);
	}

	/**
	 * 获取最后一次登录的账号信息
	 * 
	 * @return
	 */
	public static String getLastAccount() {
		return lastAccount;
	}

	/**
	 * 获取最后一次登录的密码信息
	 * 
	 * @return
	 */
	public static String getLastPassword() {
		return lastPassword;
	}

	/**
	 * 获取家庭ID信息
	 * 
	 * @return
	 */
	public static String getFamilyId() {
		return userModel == null ? "" : userModel.getFamilyId();
	}

	/**
	 * 获取用户名信息
	 * 
	 * @return
	 */
	public static String getUserName() {
		return isLogin() ? userModel.getRealName() : "未登录";
	}

	/**
	 * 设置用户信息
	 * 
	 * @param userJsonData
	 */
	public static void setUserJsonData(String userJsonData) {
		LoginManager.userJsonData = userJsonData;
	}

	/**
	 * 注销登录用户信息
	 */
	public static void signOut() {
		token = "";
		userModel = null;
		FamilyManager.signOut();
	}

	/**
	 * 自动再次进行登录
	 */
	public static void autoLogin() {
		// This runs only when both the stored account and the stored password are non-empty.
		// Failures are not reported, because no failure callback is passed.
		if (!StringUtils.isEmpty(lastAccount) && !StringUtils.isEmpty(lastPassword)) {
			final LoginAPI loginAPI = new LoginAPI();
			loginAPI.setRequestParams(lastAccount, lastPassword);
			loginAPI.invoke(new HttpAPI.OnSuccessCallback() {
				@Override
				public void onSuccess(HttpAPI invokeAPI) {
					// The result is stored before the broadcast is sent, so receivers already see
					// the new token and user.
					setLoginResultInfo(loginAPI.getToken(), loginAPI.getLastResult());
					new LoginBroadcast(context).send();
				}
			}, null);
		}
	}
}
