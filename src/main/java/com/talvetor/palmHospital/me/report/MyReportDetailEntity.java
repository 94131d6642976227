/*
 * Serializable detail response: a comma-separated string of image paths and an isStore flag, where
 * MyReportDetailActivity treats 1 as a favourite.
 */
package com.talvetor.palmHospital.me.report;

import java.io.Serializable;

public class MyReportDetailEntity implements Serializable{
 		private static final long serialVersionUID = 8411995966569177787L;
 		private String fileItemPath;
 		private int isStore;		
		public String getFileItemPath() {
			return fileItemPath;
		}
		public void setFileItemPath(String fileItemPath) {
			this.fileItemPath = fileItemPath;
		}
		public int getIsStore() {
			return isStore;
		}
		public void setIsStore(int isStore) {
			this.isStore = isStore;
		}
		
		
}
