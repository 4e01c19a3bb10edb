/*
 * Keeps a process-wide list of family members in static state, filled by requestFamilyMembers from
 * the server for the logged-in user's family id. The list is normalised so it holds at least one
 * dad, one mum and one child, with placeholder members added for missing roles, and it is ordered
 * dad, mum, children, others. After each successful fetch the matching member's data is copied
 * into the logged-in user and a family-list broadcast is sent, and only then does the caller's
 * callback run. initManager must run before a fetch succeeds, since the broadcast is built from
 * the stored context.
 */
package com.obrolor.app.dibabo;

import android.content.Context;

import com.obrolor.app.dibabo.api.base.HttpAPI;
import com.obrolor.app.dibabo.api.sso.FamilyMemberAPI;
import com.obrolor.app.dibabo.broadcast.FamilyMemListBroadcast;
import com.obrolor.app.dibabo.model.UserModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 家庭管理者
 */
public class FamilyManager {
	/** 程序上下文 */
	private static Context context;

	/** 家庭成员列表 */
	private static List<UserModel> familyMembers = new ArrayList<UserModel>();

	/**
	 * 初始化管理者
	 * 
	 * @param applicationContext
	 */
	public static void initManager(Context applicationContext) {
		context = applicationContext;
	}

	/**
	 * 获取家庭成员列表
	 * 
	 * @return
	 */
	public static List<UserModel> getFamilyMembers() {
		// The list is normalised on every read, so callers always get placeholders and sort order.
		// The list returned is the shared one, not a copy.
		adjustFamilyMembers();
		return familyMembers;
	}

	/**
	 * 请求家庭成员信息
	 */
	public static void requestFamilyMembers(final HttpAPI.OnSuccessCallback successCallback,
			HttpAPI.OnFailureCallback failureCallback) {
		final FamilyMemberAPI memberAPI = new FamilyMemberAPI();
		memberAPI.setRequestParams(LoginManager.getFamilyId());
		memberAPI.invoke(new HttpAPI.OnSuccessCallback() {
			@Override
			public void onSuccess(HttpAPI invokeAPI) {
				// Old members are dropped before the new ones are added, so an empty or null
				// result leaves only the placeholders added below.
				familyMembers.clear();
				List<UserModel> result = memberAPI.getLastResult();
				if (result != null && result.size() > 0) {
					familyMembers.addAll(result);
				}

				// 修正家庭成员信息
				adjustFamilyMembers();

				// 将家庭成员中对应用户信息给强制赋值
				for (UserModel model : familyMembers) {
					// Which member counts as the current user depends on UserModel.equals. That
					// member's fields are copied into the login manager's user object.
					if (model.equals(LoginManager.getUserModel())) {
						LoginManager.getUserModel().copyFromOther(model);
					}
				}

				// 通知家庭信息发生改变
				new FamilyMemListBroadcast(context).send();

				if (successCallback != null) {
					successCallback.onSuccess(invokeAPI);
				}
			}
		}, failureCallback);
	}

	/**
	 * 获取父亲的用户信息
	 * 
	 * @return
	 */
	public static UserModel getDadUser() {
		UserModel dadModel = null;
		for (UserModel model : familyMembers) {
			if (model.isDadRole()) {
				dadModel = model;
				break;
			}
		}
		return dadModel;
	}

	/**
	 * 获取母亲的用户信息
	 * 
	 * @return
	 */
	public static UserModel getMumUser() {
		UserModel mumModel = null;
		for (UserModel model : familyMembers) {
			if (model.isMumRole()) {
				mumModel = model;
				break;
			}
		}
		return mumModel;
	}

	/**
	 * 获取子女的所有用户信息
	 * 
	 * @return
	 */
	public static List<UserModel> getChildUsers() {
		List<UserModel> childUsers = new ArrayList<UserModel>();
		for (UserModel model : familyMembers) {
			if (model.isChildRole()) {
				childUsers.add(model);
			}
		}
		return childUsers;
	}

	/**
	 * 修正家庭成员
	 */
	private static void adjustFamilyMembers() {
		// 获取父亲信息
		UserModel dadUser = getDadUser();
		// Placeholders are added only for missing roles, so repeated calls never duplicate them.
		// Example: a result of [child, mum] gains a dad placeholder and sorts to [dad, mum,
		// child].
		if (dadUser == null) {
			familyMembers.add(UserModel.create(UserModel.ROLE_TYPE_DAD));
		}

		// 获取母亲信息
		UserModel mumUser = getMumUser();
		if (mumUser == null) {
			familyMembers.add(UserModel.create(UserModel.ROLE_TYPE_MUM));
		}

		// 获取儿女信息
		List<UserModel> childUsers = getChildUsers();
		if (childUsers.size() < 1) {
			familyMembers.add(UserModel.create(UserModel.ROLE_TYPE_CHILD));
		}

		// 进行排序
		Collections.sort(familyMembers, new Comparator<UserModel>() {
			@Override
			public int compare(UserModel lhs, UserModel rhs) {
				String type1 = exchangeRoleType(lhs);
				String type2 = exchangeRoleType(rhs);
				return type1.compareTo(type2);
			}
		});
	}

	/**
	 * 转换角色类型
	 * 
	 * @param userModel
	 * @return
	 */
	private static String exchangeRoleType(UserModel userModel) {
		// These are rank strings for sorting. A member with none of the three roles ranks last, as
		// 3.
		if (userModel.isDadRole()) {
			return "0";
		}
		if (userModel.isMumRole()) {
			return "1";
		}
		if (userModel.isChildRole()) {
			return "2";
		}
		return "3";
	}

	/**
	 * 注销家庭用户信息
	 */
	public static void signOut() {
		familyMembers.clear();
	}
}
