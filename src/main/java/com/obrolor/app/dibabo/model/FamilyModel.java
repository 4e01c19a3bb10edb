/*
 * Serializable holder for a family's id, name and avatar URI, with getters and setters that store
 * and return each value unchanged; every field starts out null.
 */
package com.obrolor.app.dibabo.model;

import java.io.Serializable;

/** 
 * 家庭信息类 
 */
public class FamilyModel implements Serializable {

	private String modelId; // 家庭ID
	private String familyName; // 家庭名称
	private String avatarUri; // 家庭头像uri

	public String getModelId() {
		return modelId;
	}

	public void setModelId(String modelId) {
		this.modelId = modelId;
	}

	public String getFamilyName() {
		return familyName;
	}

	public void setFamilyName(String familyName) {
		this.familyName = familyName;
	}

	public String getAvatarUri() {
		return avatarUri;
	}

	public void setAvatarUri(String avatarUri) {
		this.avatarUri = avatarUri;
	}
}
