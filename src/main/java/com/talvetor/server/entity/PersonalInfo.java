package com.talvetor.server.entity;

import java.io.Serializable;

/**
 * The logged-in user's profile (parsePersonalInfo), kept by the application in the private file
 * "personalInfo". The texts stay null until set: a profile update sends only the fields that are
 * set, and a fresh PersonalInfo (no userId) counts as "no profile loaded".
 */
public class PersonalInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String email;
	private String mobile;
	private String userName;
	private String identityCard;
	private String userId;
	private String loginName;
	// 1 male, 2 female, anything else unknown
	private int sex;
	private int age;
	private String headImage;
	private String healthCard;
	private String patientId;
	private String nickName;
	private RegisterType regType;
	// 1 = the name may still be changed
	private int isModName;
	// 1 = the mobile may still be changed
	private int isModMobile;
	private String modNameDesc;
	private String modMobileDesc;
	private String birthday;
	// registration time
	private String gmtCreated;
	// 1 = real name verified
	private int isRealNameVerify;

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getIdentityCard() {
		return identityCard;
	}

	public void setIdentityCard(String identityCard) {
		this.identityCard = identityCard;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public void setHealthCard(String healthCard) {
		this.healthCard = healthCard;
	}

	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public RegisterType getRegType() {
		return regType;
	}

	public void setRegType(RegisterType regType) {
		this.regType = regType;
	}

	public void setIsModName(int isModName) {
		this.isModName = isModName;
	}

	public void setIsModMobile(int isModMobile) {
		this.isModMobile = isModMobile;
	}

	public String getModNameDesc() {
		return modNameDesc;
	}

	public void setModNameDesc(String modNameDesc) {
		this.modNameDesc = modNameDesc;
	}

	public void setModMobileDesc(String modMobileDesc) {
		this.modMobileDesc = modMobileDesc;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getGmtCreated() {
		return gmtCreated;
	}

	public void setGmtCreated(String gmtCreated) {
		this.gmtCreated = gmtCreated;
	}

	public void setIsRealNameVerify(int isRealNameVerify) {
		this.isRealNameVerify = isRealNameVerify;
	}

	/**
	 * Whether the user has passed real-name verification (isRealNameVerify 1).
	 */
	public boolean isRealNameVelidated() {
		return isRealNameVerify == 1;
	}
}
