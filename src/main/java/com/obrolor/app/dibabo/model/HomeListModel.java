/*
 * Serializable container for the home page's four lists: banners, courses, teachers and
 * HuodongModel items, each set and read as a whole list.
 */
package com.obrolor.app.dibabo.model;

import java.io.Serializable;
import java.util.List;

public class HomeListModel implements Serializable {

	/**
	 * None of the lists is initialised, so each getter returns null until its setter has run; for
	 * Java serialization to succeed, the lists and their elements must be serializable too.
	 */
	private List<HomeBannerModel> mBannerModels;
	private List<CourseModel> mCourseModels;
	private List<TeacherModel> mTeacherModels;
	private List<HuodongModel> mHuodongModels;

	public List<HomeBannerModel> getmBannerModels() {
		return mBannerModels;
	}

	public void setmBannerModels(List<HomeBannerModel> mBannerModels) {
		this.mBannerModels = mBannerModels;
	}

	public List<CourseModel> getmCourseModels() {
		return mCourseModels;
	}

	public void setmCourseModels(List<CourseModel> mCourseModels) {
		this.mCourseModels = mCourseModels;
	}

	public List<TeacherModel> getmTeacherModels() {
		return mTeacherModels;
	}

	public void setmTeacherModels(List<TeacherModel> mTeacherModels) {
		this.mTeacherModels = mTeacherModels;
	}

	public List<HuodongModel> getmHuodongModels() {
		return mHuodongModels;
	}

	public void setmHuodongModels(List<HuodongModel> mHuodongModels) {
		this.mHuodongModels = mHuodongModels;
	}
}
