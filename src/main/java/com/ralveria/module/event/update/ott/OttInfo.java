/*
 * A plain bean of version details with setters for every field, but getters only for the version
 * name and the change text, so path, size, date and type can be set here but not read back.
 */
package com.ralveria.module.event.update.ott;

/**
 * A published version of the app, as the upgrade call describes it.
 */
public class OttInfo {
	private String apkPath;
	private String apkSize;
	private String updateDate;
	private String versionName;
	private String apkNewContent;
	private int updateType;// 1: 强制更新

	public void setApkPath(String apkPath) {
		this.apkPath = apkPath;
	}

	public void setApkSize(String apkSize) {
		this.apkSize = apkSize;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getApkNewContent() {
		return apkNewContent;
	}

	public void setApkNewContent(String apkNewContent) {
		this.apkNewContent = apkNewContent;
	}

	/**
	 * The value is stored as given; nothing holds it to the values the field comment lists.
	 */
	public void setUpdateType(int updateType) {
		this.updateType = updateType;
	}
}
