package com.talvetor.server.entity;

import java.io.Serializable;

/**
 * 就诊卡: a patient's clinic card at a hospital (parseJiuZhenkaList). cardType 0 is a self-paid card,
 * 1 a health card. lastUsed and isNew are screen state only.
 */
public class JiuZhenKaEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String hospitalId;
	private long patientId;
	private String cardNo;
	private int cardType;
	private boolean lastUsed;
	private boolean isNew;

	public void setId(long id) {
		this.id = id;
	}

	public void setHospitalId(String hospitalId) {
		this.hospitalId = hospitalId;
	}

	public void setPatientId(long patientId) {
		this.patientId = patientId;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public int getCardType() {
		return cardType;
	}

	public void setCardType(int cardType) {
		this.cardType = cardType;
	}

	public boolean isLastUsed() {
		return lastUsed;
	}

	public void setLastUsed(boolean lastUsed) {
		this.lastUsed = lastUsed;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}
}
