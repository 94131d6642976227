/*
 * Describes one uploaded file as plain serializable text fields, each filled by a setter without
 * checks. filePath and fileHostUrl are the two values exposed by getters, and a caller joins them
 * to locate the file.
 */
package com.talvetor.server.entity;

import java.io.Serializable;

/**
 * One uploaded file as the upload service describes it (parseConsultAttachUpload). The file is
 * reachable at fileHostUrl + filePath.
 */
public class FileDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uuid;
	private String filePath;
	private String fileHostUrl;
	private String aimFileName;
	private String oriFileName;
	/**
	 * The size is kept as text exactly as given, so any size arithmetic must parse it first and
	 * handle a missing value.
	 */
	private String fileSize;
	private String fileExt;

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileHostUrl() {
		return fileHostUrl;
	}

	public void setFileHostUrl(String fileHostUrl) {
		this.fileHostUrl = fileHostUrl;
	}

	public void setAimFileName(String aimFileName) {
		this.aimFileName = aimFileName;
	}

	public void setOriFileName(String oriFileName) {
		this.oriFileName = oriFileName;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public void setFileExt(String fileExt) {
		this.fileExt = fileExt;
	}
}
