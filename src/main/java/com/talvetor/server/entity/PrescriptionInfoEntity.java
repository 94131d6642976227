/*
 * Wraps the drug list of one prescription.
 */
package com.talvetor.server.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 处方详细（数据承载类）
 *
 */
public class PrescriptionInfoEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<DrugEntity> mDrugEntities;
	
	public List<DrugEntity> getDrugEntities() {
		// Never returns null. When the list is unset it returns a fresh empty list that is not
		// stored, so anything added to it is lost.
		return mDrugEntities==null?new ArrayList<DrugEntity>():mDrugEntities;
	}
	
	public void setDrugEntities(List<DrugEntity> drugEntities) {
		mDrugEntities = drugEntities;
	}
	
	
}
