package com.talvetor.server.entity;

import java.io.Serializable;

/**
 * 就诊人 (a patient of the account). Filled by parseGetContactList and parseGetContactDetail, sent by
 * the add/update contact generators. cardNo is the ID card number, healthCard the clinic card.
 * Gender and relation are never null, because the generators send their ids directly.
 */
public class ContactEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/** status: the patient's mobile has not been confirmed by SMS code. */
	public static final int STATUS_UNCHECKED = 0;
	/** status: the patient's mobile has been confirmed by SMS code. */
	public static final int STATUS_CHECKED = 1;

	private String id;
	private String name;
	private String mobile;
	private String cardNo;
	private String birthday;
	private String provinceId;
	private String provinceName;
	private String cityId;
	private String cityName;
	private String areaId;
	private String areaName;
	private String address;
	private String healthCard;
	private String age;
	private Gender gender = Gender.getDefaultGender();
	private ContactRelation relation = ContactRelation.OTHER;
	// "verified" in the list reply, "status" in the detail reply
	private int status = STATUS_UNCHECKED;
	// 1 = the account's default patient
	private int isDefault;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getHealthCard() {
		return healthCard;
	}

	public void setHealthCard(String healthCard) {
		this.healthCard = healthCard;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	/**
	 * Null only if a caller set null (the add-contact form does before a gender is chosen).
	 */
	public Gender getGender() {
		return gender;
	}

	public void setGender(Gender gender) {
		this.gender = gender;
	}

	public ContactRelation getRelation() {
		return relation;
	}

	public void setRelation(ContactRelation relation) {
		this.relation = relation;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}

	public boolean isDefaultContact() {
		return isDefault == 1;
	}

	public boolean isSelf() {
		return relation == ContactRelation.SELF;
	}

	/**
	 * Whether a phone check applies to this patient at all: only a patient with a mobile can be
	 * confirmed by SMS code.
	 */
	public boolean isHaveCheck() {
		return !isBlank(mobile);
	}

	/**
	 * Whether the patient's mobile has been confirmed.
	 */
	public boolean isChecked() {
		return status == STATUS_CHECKED;
	}

	/**
	 * A patient can be booked for once name, ID card number, mobile and gender are all known.
	 */
	public boolean isValidContact() {
		return !isBlank(name) && !isBlank(cardNo) && !isBlank(mobile) && gender != null;
	}

	private static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}
}
