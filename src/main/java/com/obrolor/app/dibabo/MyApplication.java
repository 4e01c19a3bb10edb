/*
 * Initialises process-wide helpers once at startup: HTTP config, image cache, login state, family
 * manager, toast utility, local message store and the push SDK. LoginManager.initManager must come
 * before loadLoginInfo, because loading reads preferences through the stored context.
 */
package com.obrolor.app.dibabo;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.obrolor.app.dibabo.api.base.HttpConfig;
import com.obrolor.app.dibabo.db.LocalMessageManager;

import org.android.study.util.ImageUtils;
import org.android.study.util.ToastUtils;

/**
 * 迪巴播程序启动Application
 */
public class MyApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();

		// 初始化HTTP请求相关配置
		HttpConfig.initConfig(this);

		// 初始化图像缓存对象
		ImageUtils.initImageCache(this);

		// 登录管理者初始化
		LoginManager.initManager(this);
		// 加载登录信息
		LoginManager.loadLoginInfo();

		// 家庭管理者初始化
		FamilyManager.initManager(this);

		// Toast工具类初始化
		ToastUtils.initUtils(this);

		// 本地推送消息管理者初始化
		LocalMessageManager.initManager(this);
		
        JPushInterface.init(this);        		// 初始化 JPush

        JPushInterface.setDebugMode(true); 	// 设置开启日志

	}
}
