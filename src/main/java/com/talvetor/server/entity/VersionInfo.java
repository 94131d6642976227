/*
 * Carries the newest app version from a parsed reply: display name, integer version code, update
 * notes, download link and the oldest version still allowed. Every field is read and written
 * through a plain getter and setter pair.
 */
package com.talvetor.server.entity;

import java.io.Serializable;

/**
 * The latest app version (parseGetLatestVersionInfo). lowestVersion is the oldest version still
 * allowed, as the text of a double (e.g. "1.2").
 */
public class VersionInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String versionName;
	private int versionCode;
	private String updateContent;
	private String downloadLink;
	/**
	 * Kept as unparsed text. Comparing it needs a parse to double, so "1.2" becomes 1.2, and text
	 * that is not a number makes Double.parseDouble throw.
	 */
	private String lowestVersion;

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getUpdateContent() {
		return updateContent;
	}

	public void setUpdateContent(String updateContent) {
		this.updateContent = updateContent;
	}

	public String getDownloadLink() {
		return downloadLink;
	}

	public void setDownloadLink(String downloadLink) {
		this.downloadLink = downloadLink;
	}

	public String getLowestVersion() {
		return lowestVersion;
	}

	public void setLowestVersion(String lowestVersion) {
		this.lowestVersion = lowestVersion;
	}
}
