/*
 * Holds one family member's profile, with equality decided by modelId. The role code drives other
 * fields: setRoleType maps an empty role to dad and forces the sex for dad and mum. getMemberName
 * returns a fixed label for the three known roles. create builds a new member of a role with a
 * default birthday and the logged-in family id.
 */
package com.obrolor.app.dibabo.model;

import com.obrolor.app.dibabo.LoginManager;

import java.io.Serializable;

import org.android.study.util.DateUtils;
import org.android.study.util.StringUtils;

/** 
 * 普通会员基础信息类 
 */
public class UserModel implements Serializable {

	// 角色、账号类型
	public static final String ROLE_TYPE_CHILD = "0";
	public static final String ROLE_TYPE_DAD = "1";
	public static final String ROLE_TYPE_MUM = "2";

	// 性别
	public static final String SEX_MAN = "1";
	public static final String SEX_FEMALE = "2";

	public static UserModel create(String roleType) {
		UserModel model = new UserModel();
		// The role is set first so the role check below and the forced sex both apply; an empty
		// role becomes dad, which takes the else branch.
		model.setRoleType(roleType);
		// 默认生日：当前时间（秒）减去一个按角色区分的固定年龄
		if (model.isChildRole()) {
			// Birthday is kept in seconds, not milliseconds, hence the division by 1000.
			model.birthday = System.currentTimeMillis() / 1000 - 92275200L;
		} else {
			model.birthday = System.currentTimeMillis() / 1000 - 676684800L;
		}

		model.setFamilyId(LoginManager.getFamilyId());
		return model;
	}

	/**
	 * Copies every profile field except modelId and accountState, so the target keeps its own
	 * identity and permission state. roleType and sex are copied directly, bypassing setRoleType's
	 * sex rule.
	 */
	public void copyFromOther(UserModel other) {
		familyId = other.familyId;
		roleType = other.roleType;
		memberName = other.memberName;
		account = other.account;
		mobile = other.mobile;
		realName = other.realName;
		sex = other.sex;
		birthday = other.birthday;
		avatar = other.avatar;
		identityCard = other.identityCard;
		work = other.work;
		education = other.education;
		address = other.address;
		email = other.email;
	}

	private String modelId = ""; // 用户ID
	private String familyId = ""; // 家庭ID

	// 10已开启权限
	// 20未开启权限
	private String accountState;

	private String roleType = ROLE_TYPE_CHILD; // 角色/账号类型（0:宝宝,1:爸爸，2:妈妈）

	private String memberName = "";
	private String account = ""; // 账号
	private String mobile = ""; // 手机号码
	private String realName = ""; // 真实姓名
	private String sex = SEX_MAN; // 性别（1：男，2：女）
	private long birthday = 0; // 出生年月
	private String avatar = ""; // 头像
	private String identityCard = ""; // 身份证号码
	private String work = ""; // 工作
	private String education = ""; // 教育
	private String address = ""; // 地址
	private String email = ""; // 电子邮件

	public String getModelId() {
		return modelId;
	}

	public void setModelId(String modelId) {
		this.modelId = modelId;
	}

	public String getFamilyId() {
		return familyId;
	}

	public void setFamilyId(String familyId) {
		this.familyId = familyId;
	}

	public String getRoleType() {
		return roleType;
	}

	public void setRoleType(String roleType) {
		// Example: setRoleType("") stores "1" and sets sex to "1". A child or unknown role leaves
		// sex as it was, so call setSex afterwards to override it.
		this.roleType = StringUtils.isEmpty(roleType) ? ROLE_TYPE_DAD : roleType;

		if (isDadRole()) {
			setSex(SEX_MAN);
		} else if (isMumRole()) {
			setSex(SEX_FEMALE);
		}
	}

	public String getMemberName() {
		if (isDadRole()) {
			return "爸爸";
		} else if (isMumRole()) {
			return "妈妈";
		} else if (isChildRole()) {
			return "宝宝";
		} else {
			// The stored name is only used for roles outside 0, 1 and 2; an empty one there falls
			// back to "家长".
			return StringUtils.isEmpty(memberName) ? "家长" : memberName;
		}
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public long getBirthday() {
		return birthday;
	}

	public void setBirthday(long birthday) {
		this.birthday = birthday;
	}

	public String getBirthdayString() {
		// Zero, the field's default, means no birthday and gives an empty string.
		return birthday == 0 ? "" : DateUtils.getShortDate(birthday);
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getIdentityCard() {
		return identityCard;
	}

	public void setIdentityCard(String identityCard) {
		this.identityCard = identityCard;
	}

	public String getWork() {
		return work;
	}

	public void setWork(String work) {
		this.work = work;
	}

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public boolean isDadRole() {
		return ROLE_TYPE_DAD.equals(roleType);
	}

	public boolean isMumRole() {
		return ROLE_TYPE_MUM.equals(roleType);
	}

	public boolean isChildRole() {
		return ROLE_TYPE_CHILD.equals(roleType);
	}

	public String getSexDesc() {
		return getSexDesc(sex);
	}

	public boolean isMan() {
		// True for any value other than "2", including null, while getSexDesc calls only "1" male,
		// so an unknown sex reads as male here and as "女" there.
		return !SEX_FEMALE.equals(sex);
	}

	public static String getSexDesc(String sex) {
		return SEX_MAN.equals(sex) ? "男" : "女";
	}

	public String getAccountState() {
		return accountState;
	}

	public void setAccountState(String accountState) {
		this.accountState = accountState;
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o != null && o instanceof UserModel) {
			if (this == o) {
				result = true;
			} else {
				if (modelId != null) {
					// Two models that both hold the default empty modelId compare equal; a null
					// modelId matches nothing but the same instance.
					result = modelId.equals(((UserModel) o).getModelId());
				}
			}
		}
		return result;
	}
}
