/*
 * Main screen, where a bottom radio group switches among four content fragments: home, product,
 * zone and me. On creation it tries an automatic login, shows the splash screen once per process,
 * displays the home tab and logs stored messages from the local database. The zone and me tabs
 * require login: when logged out they open the login screen and only recolor the tab text.
 * Fragments are added once and then shown or hidden, activity results all go to the zone fragment,
 * and the back key needs two presses within 2.5 seconds to exit.
 */
package com.obrolor.app.dibabo;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.RadioGroup;

import cn.jpush.android.api.JPushInterface;

import com.obrolor.app.dibabo.db.DbHelper;
import com.obrolor.app.dibabo.home.HomeFragment;
import com.obrolor.app.dibabo.login.LoginActivity;
import com.obrolor.app.dibabo.me.MeFragment;
import com.obrolor.app.dibabo.product.ProductFragment;
import com.obrolor.app.dibabo.zone.ZoneFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 程序主页面
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	/** 判断是否是第一次进入 */
	public static boolean isFirstEnter = true;

	/** 首页Fragment */
	private Fragment[] contentFragments = new Fragment[] { new HomeFragment(), new ProductFragment(), new ZoneFragment(), new MeFragment() };

	/** 首页Fragment对应的Tag */
	private String[] contentFragmentTags = new String[] { "home", "product", "zone", "me" };

	/** 当前显示的Fragment的索引 */
	private int currentFragmentIndex = -1;

	/** 上次首次退出等待的时间 */
	private long firstExitTime = 0;

	/** 上次一次显示的RadioButton文字 */
	private int lastRadioTextId;

	/** RadioButton对应的文字ID */
	private int[] radioButtonTextId = {
			// 首页
			R.id.main_rdo_home,
			// 商品
			R.id.main_rdo_product,
			// 空间
			R.id.main_rdo_zone,
			// 我的
			R.id.main_rdo_me };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 绑定布局文件
		setContentView(R.layout.acty_main);

		// 自动登录
		LoginManager.autoLogin();

		// 判断如果是第一次开启程序，则进入欢迎页面
		if (isFirstEnter) {
			// isFirstEnter is static, so the splash opens only on the first creation in this
			// process. onDestroy kills the process, which resets it.
			startIntentClass(SplashScreenActivity.class);
			isFirstEnter = false;
		}

		// 查询并显示底部RadioGroup的状态
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.main_group_bottom);
		// 设置状态改变监听
		radioGroup.setOnCheckedChangeListener(this);

		// 显示第一个页签内容
		showContentFragment(0);

		// 高亮首页页签文字
		setTextColor(R.id.main_rdo_home, getResources().getColor(R.color.theme));
		lastRadioTextId = R.id.main_rdo_home;

		DbHelper helper = new DbHelper(this);
		// Each row's Message column is printed to standard output, and the cursor and helper are
		// closed right after.
		Cursor cursor = helper.query();
		while (cursor.moveToNext()) {
			System.out.println("数据为--->" + cursor.getString(cursor.getColumnIndex("Message")));
		}
		cursor.close();
		helper.close();
	}

	/**
	 * 设置RadioButton的文字颜色
	 * 
	 * @param id
	 */
	public void setRadioButtonTextColor(int id) {
		// 设置上一次的颜色为灰色
		setTextColor(lastRadioTextId, getResources().getColor(R.color.radio_button_text));
		// 设置当前选中的背景色
		setTextColor(id, getResources().getColor(R.color.theme));
		// 保存当前的索引信息
		lastRadioTextId = id;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		// 首页
		case R.id.main_rdo_home:
			showContentFragment(0);
			setRadioButtonTextColor(radioButtonTextId[0]);
			break;
		// 商品
		case R.id.main_rdo_product:
			showContentFragment(1);
			setRadioButtonTextColor(radioButtonTextId[1]);
			break;
		// 空间
		case R.id.main_rdo_zone:
			// 判断如果未登录，则进入登录页面
			if (!LoginManager.isLogin()) {
				startIntentClass(LoginActivity.class);
				// The tab text is highlighted while the content fragment is left unchanged,
				// because the login screen opens instead.
				setRadioButtonTextColor(radioButtonTextId[2]);
				return;
			}
			showContentFragment(2);
			setRadioButtonTextColor(radioButtonTextId[2]);
			break;
		// 我的
		case R.id.main_rdo_me:
			// 判断如果未登录，则进入登录页面
			if (!LoginManager.isLogin()) {
				startIntentClass(LoginActivity.class);
				setRadioButtonTextColor(radioButtonTextId[3]);
				return;
			}
			showContentFragment(3);
			setRadioButtonTextColor(radioButtonTextId[3]);
			break;
		default:
			break;
		}
	}

	/**
	 * 显示首页Fragment内容
	 * 
	 * @param index
	 */
	private void showContentFragment(int index) {
		// 如果索引与当前显示索引不相同才切换界面
		if (currentFragmentIndex != index) {
			// The same fragment instances are reused. A fragment is added with its tag on first
			// display and only shown afterwards, and the previous one is hidden rather than
			// removed, so it keeps its state. Example: going from index 0 to 2 adds zone and hides
			// home; going back to 0 shows home and hides zone.
			Fragment fragment = contentFragments[index];
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			if (fragment.isAdded()) {
				transaction.show(fragment);
			} else {
				transaction.add(R.id.main_layout_content, fragment, contentFragmentTags[index]);
			}

			// 隐藏已显示页签的视图
			if (currentFragmentIndex >= 0) {
				transaction.hide(contentFragments[currentFragmentIndex]);
			}
			// commitAllowingStateLoss lets the switch go through even after the activity state has
			// been saved.
			transaction.commitAllowingStateLoss();
			// 保存最新的索引
			currentFragmentIndex = index;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are routed by the zone tag, so they reach that fragment whichever tab is
		// showing.
		Fragment zoneFragment = getSupportFragmentManager().findFragmentByTag(contentFragmentTags[2]);
		zoneFragment.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean isHandle = true;
		// Example: a first back press at 10000 ms with firstExitTime 0 differs by more than 2500,
		// so it only stores the time and shows the toast. A second press at 11000 ms differs by
		// 1000 and falls through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && (System.currentTimeMillis() - firstExitTime) > 2500) {
			firstExitTime = System.currentTimeMillis();
			toastMessage("再按一次退出应用");
		} else {
			isHandle = super.onKeyUp(keyCode, event);
		}
		return isHandle;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 杀掉当前进程
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		MobclickAgent.onPause(this);
	}
}
