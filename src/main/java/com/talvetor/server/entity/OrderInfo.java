/*
 * Carries one bookable registration offer as a serializable bean: hospital, department and doctor
 * identity, the fee, age and sex eligibility limits, pay type, visit date and time, and three
 * nested lists for time sections, visit-type configurations and play channels. Each RequiredConfig
 * owns a list of RequiredEntry items, and each RequiredEntry compiles its validator string into a
 * Pattern when the validator is set; isValidle then applies that Pattern to submitted values. The
 * nested types are non-static inner classes. Each one is therefore created through an existing
 * OrderInfo (outer.new TimeSection()) and keeps a reference to it, which Java serialization also
 * writes out.
 */
package com.talvetor.server.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class OrderInfo implements Serializable{
	private static final long serialVersionUID = -5847370289249899029L;
	
	//医院科室ID
	private String hospDeptId;
	//医院科室名字	
	private String deptName;
	//挂号费（单位为分）
	private int clinicFee;
	//号类ID
	private String clinicTypeId;
	//号类名字
	private String clinicTypeName;
	
	//医院ID
	private String hospId;
	//医院名字
	private String hospName;
	//医生ID
	private String expertId;
	//医生名字
	private String expertName;
	
	//年龄下限
	private int ageLowerLimit;
	//年龄上限
	private int ageTopLimit;
	//性别限制（0:不限制,1:限制男,2:限制女）
	private int sexLimit;
	//支付类型
	private String payType;
	/**
	 * Kept apart from payType and set through its own setter; nothing here keeps the two strings
	 * in step.
	 */
	private String payTypeName;
	
	//挂号日期
	private String visitDate;
	//挂号时间
	private String visiteTime;
	//播放渠道
	private List<PlayChannel> playChannels=new ArrayList<PlayChannel>();
	
	//是否有陪诊（true:有,false:无）
	private boolean hasEscort;
	
	//挂号时间段
	private List<TimeSection> timeSections=new ArrayList<TimeSection>();
	//挂号就诊类型及必填项
	private List<RequiredConfig> requiredConfigs=new ArrayList<RequiredConfig>();
	
	
	public String getHospDeptId() {
		return hospDeptId;
	}
	public void setHospDeptId(String hospDeptId) {
		this.hospDeptId = hospDeptId;
	}
	public String getDeptName() {
		return deptName;
	}
	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}
	public int getClinicFee() {
		return clinicFee;
	}
	public void setClinicFee(int clinicFee) {
		this.clinicFee = clinicFee;
	}
	public String getClinicTypeId() {
		return clinicTypeId;
	}
	public void setClinicTypeId(String clinicTypeId) {
		this.clinicTypeId = clinicTypeId;
	}
	public String getClinicTypeName() {
		return clinicTypeName;
	}
	public void setClinicTypeName(String clinicTypeName) {
		this.clinicTypeName = clinicTypeName;
	}
	public String getHospId() {
		return hospId;
	}
	public void setHospId(String hospId) {
		this.hospId = hospId;
	}
	public String getHospName() {
		return hospName;
	}
	public void setHospName(String hospName) {
		this.hospName = hospName;
	}
	public String getExpertId() {
		return expertId;
	}
	public void setExpertId(String expertId) {
		this.expertId = expertId;
	}
	public String getExpertName() {
		return expertName;
	}
	public void setExpertName(String expertName) {
		this.expertName = expertName;
	}
	public int getAgeLowerLimit() {
		return ageLowerLimit;
	}
	public void setAgeLowerLimit(int ageLowerLimit) {
		this.ageLowerLimit = ageLowerLimit;
	}
	public int getAgeTopLimit() {
		return ageTopLimit;
	}
	public void setAgeTopLimit(int ageTopLimit) {
		this.ageTopLimit = ageTopLimit;
	}
	public int getSexLimit() {
		return sexLimit;
	}
	public void setSexLimit(int sexLimit) {
		this.sexLimit = sexLimit;
	}
	public String getVisitDate() {
		return visitDate;
	}
	public void setVisitDate(String visitDate) {
		this.visitDate = visitDate;
	}
	public String getVisiteTime() {
		return visiteTime;
	}
	public void setVisiteTime(String visiteTime) {
		this.visiteTime = visiteTime;
	}
	public boolean isHasEscort() {
		return hasEscort;
	}
	public void setHasEscort(boolean hasEscort) {
		this.hasEscort = hasEscort;
	}
	/**
	 * Returns the live list, not a copy, so a caller that adds or removes sections changes this
	 * OrderInfo directly. The list starts as an empty ArrayList, so it is non-null unless
	 * setTimeSections is given null.
	 */
	public List<TimeSection> getTimeSections() {
		return timeSections;
	}
	/**
	 * Stores the caller's list reference as is and replaces the initial empty list, so later
	 * changes made through that reference show up here.
	 */
	public void setTimeSections(List<TimeSection> timeSections) {
		this.timeSections = timeSections;
	}
	/**
	 * Like getTimeSections, hands back the shared list, which is empty until configs are added or
	 * a list is set.
	 */
	public List<RequiredConfig> getRequiredConfigs() {
		return requiredConfigs;
	}
	public void setRequiredConfigs(List<RequiredConfig> requiredConfigs) {
		this.requiredConfigs = requiredConfigs;
	}
	/**
	 * Builds a one-line summary of the scalar fields plus timeSections and requiredConfigs, each
	 * list rendered through its elements' toString; payType, payTypeName and playChannels are not
	 * part of the text.
	 */
	@Override
	public String toString() {
		return "OrderInfo [hospDeptId=" + hospDeptId + ", deptName=" + deptName + ", clinicFee=" + clinicFee
				+ ", clinicTypeId=" + clinicTypeId + ", clinicTypeName=" + clinicTypeName + ", hospId=" + hospId
				+ ", hospName=" + hospName + ", expertId=" + expertId + ", expertName=" + expertName + ", ageLowerLimit="
				+ ageLowerLimit + ", ageTopLimit=" + ageTopLimit + ", sexLimit=" + sexLimit + ", visitDate=" + visitDate
				+ ", visiteTime=" + visiteTime + ", hasEscort=" + hasEscort + ", timeSections=" + timeSections
				+ ", requiredConfigs=" + requiredConfigs + "]";
	}

	/**
	 * Non-static, so it must be built as orderInfo.new TimeSection(). Its three fields start as
	 * null or 0 and are filled through the setters.
	 */
	public class TimeSection implements Serializable{
		private static final long serialVersionUID = -7491119164891971117L;
		//时间段ID（必填）
		private String timeId;
		//时间段可用数（必填）
		private int availableNumber;
		//时间段字符串，一般例如（上午08:00-12:00，下午14:00-17:00）等（必填）
		private String timeSectionString;
		
		public String getTimeId() {
			return timeId;
		}
		public void setTimeId(String timeId) {
			this.timeId = timeId;
		}
		/**
		 * Plain int, 0 until set; nothing here clamps or decrements it.
		 */
		public int getAvailableNumber() {
			return availableNumber;
		}
		public void setAvailableNumber(int availableNumber) {
			this.availableNumber = availableNumber;
		}
		public String getTimeSectionString() {
			return timeSectionString;
		}
		public void setTimeSectionString(String timeSectionString) {
			this.timeSectionString = timeSectionString;
		}
		@Override
		public String toString() {
			return "TimeSection [timeId=" + timeId + ", availableNumber=" + availableNumber + ", timeSectionString="
					+ timeSectionString + "]";
		}
		
	}
	
	/**
	 * Pairs one visit type with the entries that must be filled for it. isSelected holds front-end
	 * selection state only and is reached through setSelectState/getSelectState, so its bean
	 * property is selectState.
	 */
	public class RequiredConfig implements Serializable{
		private static final long serialVersionUID = -2150481111866223655L;
		//前台显示ID是否选中
		private boolean isSelected = false;
		//就诊类型ID
		private String visiteTypeId;
		//就诊类型名字
		private String visiteTypeName;
		//必填项List
		private List<RequiredEntry> requiredEntries=new ArrayList<RequiredEntry>();
		
		public String getVisiteTypeId() {
			return visiteTypeId;
		}
		public void setVisiteTypeId(String visiteTypeId) {
			this.visiteTypeId = visiteTypeId;
		}
		public String getVisiteTypeName() {
			return visiteTypeName;
		}
		public void setVisiteTypeName(String visiteTypeName) {
			this.visiteTypeName = visiteTypeName;
		}
		/**
		 * The selection flag starts false for each new config and is not included in toString.
		 */
		public void setSelectState(boolean isSelected){
			this.isSelected = isSelected;
		}
		public boolean getSelectState(){
			return isSelected;
		}
		public List<RequiredEntry> getRequiredEntries() {
			return requiredEntries;
		}
		public void setRequiredEntries(List<RequiredEntry> requiredEntries) {
			this.requiredEntries = requiredEntries;
		}
		
		@Override
		public String toString() {
			return "RequiredConfig [visiteTypeId=" + visiteTypeId + ", visiteTypeName=" + visiteTypeName
					+ ", requiredEntries=" + requiredEntries + "]";
		}
		
	}
	
	/**
	 * Describes one input field that a visit type asks for: name, memo, an int type, a required
	 * flag, an optional regex validator and a list of NameValues.
	 */
	public class RequiredEntry implements Serializable{
		private static final long serialVersionUID = -6766792777223220215L;
		
		private String name;
		private String memo;
		private int type;
		//是否必填
		private boolean require;
		/**
		 * Compiled form of validator. It stays null until setValidator gets a non-empty string,
		 * and while it is null isValidle accepts every value.
		 */
		private Pattern valuePattern = null;
		private String validator;
		private List<NameValues> nameValues=new ArrayList<>();

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getMemo() {
			return memo;
		}

		public void setMemo(String memo) {
			this.memo = memo;
		}

		public String getValidator() {
			return validator;
		}

		/**
		 * Stores the raw string first, then compiles it only when it is non-null and non-empty. A
		 * malformed expression makes Pattern.compile throw PatternSyntaxException after validator
		 * has already been assigned.
		 */
		public void setValidator(String validator) {
			this.validator = validator;
			if(validator!=null && !validator.equals("")){
				valuePattern =Pattern.compile(validator);
			}
		}

		/**
		 * A null or empty value always passes, and isValidle never looks at require. Otherwise the
		 * value must match the whole pattern: validator \d{3} accepts "123" but rejects "1234",
		 * because matches() anchors both ends.
		 */
		public boolean isValidle(String value){
			if(value==null || value.equals(""))
				return true;
			
			// When no pattern was compiled there is no format rule, so any non-empty value is
			// accepted.
			if(valuePattern!=null){
				return valuePattern.matcher(value).matches();
			}else{
				return true;
			}
		}
		
		public List<NameValues> getNameValues() {
			return nameValues;
		}

		public void setNameValues(List<NameValues> nameValues) {
			this.nameValues = nameValues;
		}
		
		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		/**
		 * Leaves out require and the compiled valuePattern; validator appears as its source
		 * string.
		 */
		@Override
		public String toString() {
			return "RequiredEntry [name=" + name + ", memo=" + memo + ", type=" + type + ", validator=" + validator
					+ ", nameValues=" + nameValues + "]";
		}

		public boolean isRequire() {
			return require;
		}

		public void setRequire(boolean require) {
			this.require = require;
		}
		
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getPayTypeName() {
		return payTypeName;
	}

	public void setPayTypeName(String payTypeName) {
		this.payTypeName = payTypeName;
	}

	/**
	 * Like the other list getters, hands back the live list, which is empty until channels are
	 * added or the list is replaced.
	 */
	public List<PlayChannel> getPlayChannels() {
		return playChannels;
	}

	public void setPlayChannels(List<PlayChannel> playChannels) {
		this.playChannels = playChannels;
	}
	
	/**
	 * A play channel as an id/name pair. Both fields start as empty strings, so the getters return
	 * "" rather than null unless a setter is passed null.
	 */
	public class PlayChannel implements Serializable{
		private static final long serialVersionUID = -8709921707800140204L;
		//播放渠道ID
		private String playTypeId="";
		//播放渠道名字
		private String playTypeName="";
		public String getPlayTypeId() {
			return playTypeId;
		}
		public void setPlayTypeId(String playTypeId) {
			this.playTypeId = playTypeId;
		}
		public String getPlayTypeName() {
			return playTypeName;
		}
		public void setPlayTypeName(String playTypeName) {
			this.playTypeName = playTypeName;
		}
	}
	
}
