/*
 * Turns the server's JSON replies into the app's entity objects, with one parse method per
 * request, and turns error replies into OperationFailedException. Nearly every parse method first
 * calls checkGlobalCode, which returns only when "code" is 0 and "flag" reads as 0. Many methods
 * then call checkFlag as well. Fields are read only after those checks pass, so a rejected reply
 * throws instead of yielding an entity. Token, conflict and version errors also log the user out
 * and send a broadcast through the injected Application, which also supplies the localized error
 * texts. No state is kept between calls apart from that Application.
 */
package com.talvetor.server.moduleImpl;

import android.app.Application;
import android.content.Intent;

import com.google.inject.Inject;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palm.wuhantongji.xmpp.LoginUtils;
import com.talvetor.palmHospital.me.report.MyReportDetailEntity;
import com.talvetor.palmHospital.me.report.MyReportEntity;
import com.talvetor.palmHospital.me.report.MyReportListEntity;
import com.talvetor.server.entity.AdviceEntity;
import com.talvetor.server.entity.AdviceListEntity;
import com.talvetor.server.entity.AppointmentOrder;
import com.talvetor.server.entity.AssembleSearchRsVOEntity;
import com.talvetor.server.entity.CityEntity;
import com.talvetor.server.entity.Comment;
import com.talvetor.server.entity.ContactEntity;
import com.talvetor.server.entity.ContactRelation;
import com.talvetor.server.entity.Department;
import com.talvetor.server.entity.DepartmentDetailEntity;
import com.talvetor.server.entity.DepartmentScheduling;
import com.talvetor.server.entity.DiagnoseEntity;
import com.talvetor.server.entity.DiseaseEntity;
import com.talvetor.server.entity.DocWaitingEntity;
import com.talvetor.server.entity.DoctorBriefEntity;
import com.talvetor.server.entity.DoctorDetailEntity;
import com.talvetor.server.entity.DrugEntity;
import com.talvetor.server.entity.FavDeptEntity;
import com.talvetor.server.entity.FavHospEntity;
import com.talvetor.server.entity.FileDetail;
import com.talvetor.server.entity.Gender;
import com.talvetor.server.entity.GeneralDepartment;
import com.talvetor.server.entity.GeneralDepartmentSchedulings;
import com.talvetor.server.entity.GetPrepayIdResult;
import com.talvetor.server.entity.HelpItem;
import com.talvetor.server.entity.HomeBannerEntity;
import com.talvetor.server.entity.HospDep;
import com.talvetor.server.entity.HospDeptList;
import com.talvetor.server.entity.HospitalBriefEntity;
import com.talvetor.server.entity.HospitalDetailEntity;
import com.talvetor.server.entity.JiuZhenKaEntity;
import com.talvetor.server.entity.MyOrderEntity;
import com.talvetor.server.entity.NameValues;
import com.talvetor.server.entity.OrderInfo;
import com.talvetor.server.entity.OrderRule;
import com.talvetor.server.entity.OrganEntity;
import com.talvetor.server.entity.PageItemResult;
import com.talvetor.server.entity.PayTypeInfo;
import com.talvetor.server.entity.PayTypeResult;
import com.talvetor.server.entity.PersonalInfo;
import com.talvetor.server.entity.PrescriptionInfoEntity;
import com.talvetor.server.entity.PrescriptionRecordEntity;
import com.talvetor.server.entity.QueryDoctorEntity;
import com.talvetor.server.entity.RegisterType;
import com.talvetor.server.entity.ReportColumnEntity;
import com.talvetor.server.entity.ReportDetailEntity;
import com.talvetor.server.entity.ReportDetailInfoEntity;
import com.talvetor.server.entity.ReportEntity;
import com.talvetor.server.entity.ReportInfoEntity;
import com.talvetor.server.entity.ResultListEntity;
import com.talvetor.server.entity.SearchDoctDeptResEntity;
import com.talvetor.server.entity.SearchDoctHospResEntity;
import com.talvetor.server.entity.SearchDoctorEntity;
import com.talvetor.server.entity.ShiftTable;
import com.talvetor.server.entity.SubHospitalEntity;
import com.talvetor.server.entity.SubmitOrderResult;
import com.talvetor.server.entity.SurgeryEntity;
import com.talvetor.server.entity.SurveyEntity;
import com.talvetor.server.entity.SurveyListEntity;
import com.talvetor.server.entity.SymptomEntity;
import com.talvetor.server.entity.TeamEntity;
import com.talvetor.server.entity.VersionInfo;
import com.talvetor.server.entity.WaitingDocEntity;
import com.talvetor.server.entity.WeixinPayParamEntity;
import com.talvetor.server.exception.OperationFailedException;
import com.talvetor.server.module.IRequestResultHandler;
import com.talvetor.server.util.FormatUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields read with getInt, getString, getBoolean, getLong, getJSONObject or getJSONArray are
 * required and throw JSONException when missing. Fields read with the opt variants fall back to 0,
 * an empty string, null or an explicit default. So for each field, the choice of method decides
 * which server omissions the parser tolerates, and changing one changes whether a reply is
 * accepted.
 */
public class RequestResultHandlerImpl implements IRequestResultHandler {
	
	/**
	 * Injected by Guice and needed by every error branch of checkGlobalCode, which reads string
	 * resources from it. The logout branches also pass it to LoginUtils and send the broadcast
	 * through it, so it must be set before any reply with a nonzero code is checked.
	 */
	@Inject
	private Application application;

	/**
	 * Maps the reply's "code" to a normal return or a thrown exception. A missing or non-numeric
	 * "code" throws JSONException before any branch runs. For example, {"code":0} returns,
	 * {"code":0,"flag":3} throws through checkFlag, and {"code":-1} throws the system-error text
	 * without a logout or broadcast.
	 */
	private void checkGlobalCode(JSONObject result)
			throws JSONException, OperationFailedException {
		int code = result.getInt("code");
		switch (code) {
		case 0:
			// A reply without "flag" counts as flag 0. A normal return from this method therefore
			// means that both code and flag read as 0, which later parsers can rely on.
			int flag = result.optInt("flag", 0);
			if (flag != 0) {
				checkFlag(result);
			}
			return;
		case -1:
			// The third constructor argument is 0 here, as it is for -4 and the default branch,
			// while -2 and -6 pass -2.
			throw new OperationFailedException(application.getString(R.string.token_failed_system_error),
					code, 0);
		case -2:
		    // Logs out, then broadcasts, then throws, in that order. The caller receives the
		    // exception only after the logout call and the broadcast have both been issued.
		    LoginUtils.logout(application, 2, application
		            .getString(R.string.token_failed_invalied));
			sendTokenFailedBroadcast(code, application.getString(R.string.token_failed_invalied));

			throw new OperationFailedException(application.getString(R.string.token_failed_invalied),
					code, -2);
		case -6:
		    // Logs out with the invalid-token text, the same as for -2, while the broadcast and
		    // the exception carry the conflict text instead.
		    LoginUtils.logout(application, 2, application
		            .getString(R.string.token_failed_invalied));
			sendTokenFailedBroadcast(code, application.getString(R.string.token_failed_conflict));

			throw new OperationFailedException(application.getString(R.string.token_failed_conflict),
					code, -2);
		case -4: {
			// Prefers the server's "errorInfo" text and falls back to the version-too-low
			// resource. The same text goes to the logout, the broadcast and the exception, and
			// this logout passes 3 where the token branches pass 2.
			String errorInfo = getServerErrorMessage(result,
					application.getString(R.string.current_version_too_low));
		        LoginUtils.logout(application, 3, errorInfo);
			sendTokenFailedBroadcast(code, errorInfo);
			throw new OperationFailedException(errorInfo,
					code, 0);
		}
		default:
			// Any other code uses the server's "message" field, not the "errorInfo" field read for
			// -4. For example, {"code":-9} without a message yields the fallback text ending in
			// -9.
			throw new OperationFailedException(getServerErrorMessage(result,
					code), code, 0);
		}

	}

	/**
	 * Sends an app-wide broadcast with the action "broadcast_login_timeout". It carries the
	 * numeric code under "code" and the text under "message", so receivers registered for that
	 * action learn why the session ended.
	 */
	private void sendTokenFailedBroadcast(int code, String errInfo) {
	    Intent intent = new Intent("broadcast_login_timeout").putExtra(
	            "code", code).putExtra("message", errInfo);
		application.sendBroadcast(intent);
	}

	/**
	 * Returns the reply's "errorInfo" string, or defaultMsg when the key is missing. The
	 * JSONException from getString is caught and only printed, so this helper never throws.
	 */
	private String getServerErrorMessage(JSONObject jo, String defaultMsg) {
		String errInfo = defaultMsg;
		try {
			String errAttr = "errorInfo";
			errInfo = jo.getString(errAttr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return errInfo;
	}

	/**
	 * Follows the same pattern as the String overload but reads "message" and builds its fallback
	 * from the code. For example, code 5 without a message yields the fixed prefix followed by
	 * "5".
	 */
	private String getServerErrorMessage(JSONObject jo, int code) {
		String errInfo = "服务器返回未知参数：" + code;
		try {
			String errAttr = "message";
			errInfo = jo.getString(errAttr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return errInfo;
	}

	/**
	 * 检查结果中的flag字段代表的代码
	 *
	 * @throws JSONException
	 * @throws OperationFailedException
	 */
	public void checkFlag(JSONObject result) throws JSONException, OperationFailedException {
		// A missing flag counts as 0. Any other value throws with the reply's "message", or with a
		// fixed prefix followed by the flag, so flag 2 without a message gives the prefix plus
		// "2". This exception uses the one-argument constructor and carries no code.
		int resultFlag = result.optInt("flag", 0);
		if (resultFlag != 0) {
			String errInfo = result.optString("message",
					"服务返回失败：" + resultFlag);
			throw new OperationFailedException(errInfo);
		}
	}

	/**
	 * This reply reports success only. The method returns normally when both checks pass and
	 * otherwise throws, and it reads no other field.
	 */
	@Override
	public void parseRegisterCode(JSONObject result) throws JSONException,
			OperationFailedException {
		// checkGlobalCode runs first so that token, conflict and version codes get their logout
		// and broadcast handling even when the reply also carries a nonzero flag.
		checkGlobalCode(result);
		checkFlag(result);

	}

	@Override
	public void parseGetCheckCode(JSONObject result) throws JSONException,
			OperationFailedException {
		checkGlobalCode(result);
		checkFlag(result);
	}

	@Override
	public void parseVerifyCheckCode(JSONObject result)
	        throws OperationFailedException, JSONException {
	    checkGlobalCode(result);
	    checkFlag(result);

	}

	@Override
	public void parseVerifyCheckCodeByMobile(JSONObject result)
			throws OperationFailedException, JSONException {
		checkGlobalCode(result);
		checkFlag(result);
	}

	@Override
	public void parseResetPwd(JSONObject result) throws JSONException,
			OperationFailedException {
		checkGlobalCode(result);
		checkFlag(result);
	}

	@Override
	public void parseLogin(JSONObject result) throws JSONException,
			OperationFailedException {
		checkGlobalCode(result);
		checkFlag(result);

	}

	/**
	 * Builds a two-level list. Each "depts" entry becomes a GeneralDepartment named by "name", and
	 * that entry's "childs" array supplies Department objects from "deptId" and "deptName". Both
	 * arrays keep server order, so two groups with three and one children give two groups holding
	 * 3 and 1 departments.
	 */
	@Override
	public List<GeneralDepartment> parseGetHospDept(JSONObject result)
			throws JSONException, OperationFailedException {
		checkGlobalCode(result);
		List<GeneralDepartment> generalList = new ArrayList<GeneralDepartment>();
		// optJSONArray gives null for a missing or non-array "depts", so the loop depends on the
		// server always sending this array.
		JSONArray generalArray = result.optJSONArray("depts");
		for (int i = 0; i < generalArray.length(); i++) {
			GeneralDepartment generalDepartment = new GeneralDepartment();
			// Each group gets a fresh child list, so departments from one group never end up in
			// the next group's list.
			List<Department> list = new ArrayList<Department>();
			JSONObject generalObj = generalArray.getJSONObject(i);
			generalDepartment.setName(generalObj
					.getString("name"));
			JSONArray array = generalObj
					.optJSONArray("childs");
			for (int j = 0; j < array.length(); j++) {
				JSONObject jo = array.getJSONObject(j);
				Department department = new Department();
				department.setDepartmentId(jo
						.getString("deptId"));
				department.setDepartmentName(jo
						.getString("deptName"));
				list.add(department);
			}
			generalDepartment.setDepartmentList(list);
			generalList.add(generalDepartment);
		}
		return generalList;
	}

	/**
	 * Flat variant of parseGetHospDept. It reads "items" directly and maps "id" and "name" instead
	 * of "deptId" and "deptName".
	 */
	@Override
	public List<Department> parseGetHospDept2(JSONObject result)
			throws JSONException, OperationFailedException {
		checkGlobalCode(result);
		List<Department> generalList = new ArrayList<Department>();
		JSONArray array = result.optJSONArray("items");
		for (int j = 0; j < array.length(); j++) {
			JSONObject jo = array.getJSONObject(j);
			Department department = new Department();
			department.setDepartmentId(jo.getString("id"));
			department.setDepartmentName(jo.getString("name"));
			generalList.add(department);
		}
		return generalList;
	}

	/**
	 * Each "items" entry becomes one ShiftTable. The numeric "status" is mapped by
	 * parseShiftTableStatus, and price and orderNum are required integers.
	 */
	@Override
	public List<ShiftTable> parseShiftTable(JSONObject result)
			throws JSONException, OperationFailedException, ParseException {
		checkGlobalCode(result);
		List<ShiftTable> list = new ArrayList<ShiftTable>();
		JSONArray array = result.optJSONArray("items");
		for (int i = 0; i < array.length(); i++) {
			JSONObject scheduleObj = array.getJSONObject(i);
			ShiftTable schedule = new ShiftTable();
			schedule.setShiftCaseId(scheduleObj
					.getString("shiftCaseId"));
			schedule.setApm(scheduleObj.getString("apm"));
			// FormatUtils.parseStringToDate may throw ParseException, which this method declares,
			// so one malformed date aborts the whole list.
			schedule.setDate(FormatUtils.parseStringToDate(scheduleObj
					.getString("date")));
			schedule.setPrice(scheduleObj.getInt("price"));
			schedule.setClinicType(scheduleObj.getString("clinicType"));
			schedule.setHospDeptId(scheduleObj.getString("hospDeptId"));
			schedule.setHospDeptName(scheduleObj
					.getString("hospDeptName"));
			schedule.setOrderNum(scheduleObj.getInt("orderNum"));
			schedule.setStatus(parseShiftTableStatus(scheduleObj.getInt("status")));
			list.add(schedule);
		}
		return list;
	}

	/**
	 * Maps the server's status numbers 0 to 4 onto the enum. Any other number, such as 7 or -1,
	 * falls back to OVER, the same result as 0.
	 */
	private ShiftTable.Status parseShiftTableStatus(int status) {
		switch (status) {
			case 0:
				return ShiftTable.Status.OVER;
			case 1:
				return ShiftTable.Status.CANCELED;
			case 2:
				return ShiftTable.Status.STOPPED;
			case 3:
				return ShiftTable.Status.FULL;
			case 4:
				return ShiftTable.Status.AVAILABLE;
			default:
				return ShiftTable.Status.OVER;
		}
	}

	/**
	 * Builds the booking form data in nested levels: the fixed fields, then "timeSections", then
	 * "requiredConfigs". Each config holds "requireEntrys", and each entry holds "nameValues". A
	 * missing required key at any level throws JSONException for the whole order.
	 */
	@Override
	public OrderInfo parseGetOrder(JSONObject result) throws JSONException,
			OperationFailedException {
		checkGlobalCode(result);
		// Both checks run before any field is read, so a reply with a nonzero flag never produces
		// a partial OrderInfo.
		checkFlag(result);
		OrderInfo orderInfo = new OrderInfo();
		orderInfo.setHospDeptId(result.getString("hospDeptId"));
		orderInfo.setDeptName(result.getString("deptName"));
		orderInfo.setClinicFee(result.getInt("clinicFee"));
		orderInfo
				.setClinicTypeId(result.getString("clinicTypeId"));
		orderInfo.setClinicTypeName(result.getString("clinicType"));
		orderInfo.setHospName(result.getString("hospitalName"));
		orderInfo.setExpertId(result.getString("expertId"));
		orderInfo.setExpertName(result.getString("expertName"));
		// Missing limits fall back to 0 and 150 for age and 3 for sex, so a slot with no
		// restriction needs no limit fields. For example, a reply carrying only ageTopLimit 14
		// yields ages 0 to 14 and sex 3.
		orderInfo
				.setAgeLowerLimit(result.optInt("ageLowerLimit", 0));
		orderInfo.setAgeTopLimit(result.optInt("ageTopLimit", 150));
		orderInfo.setSexLimit(result.optInt("sexLimit", 3));
		orderInfo.setVisitDate(result.getString("visitDate"));
		orderInfo.setVisiteTime(result.getString("visitTime"));
		orderInfo.setHasEscort(result.getBoolean("hasEscort"));
		JSONArray timeSecArray = result.optJSONArray("timeSections");
		List<OrderInfo.TimeSection> timeSections = new ArrayList<OrderInfo.TimeSection>();
		for (int i = 0; i < timeSecArray.length(); i++) {
			JSONObject timeSecObj = timeSecArray.getJSONObject(i);
			// 注意：TimeSection是OrderInfo的内部类，所以只能通过orderInfo的方法才能new
			// TimeSection实例
			OrderInfo.TimeSection section = orderInfo.new TimeSection();
			section.setTimeId(timeSecObj.getString("timeId"));
			// The key is spelled "avaliable", and the lookup must match the server's spelling
			// exactly; any other spelling throws JSONException.
			section.setAvailableNumber(timeSecObj.getInt("avaliable"));
			section.setTimeSectionString(timeSecObj
					.getString("timeSection"));
			timeSections.add(section);
		}
		orderInfo.setTimeSections(timeSections);
		List<OrderInfo.RequiredConfig> requiredConfigs = new ArrayList<OrderInfo.RequiredConfig>();

		JSONArray requiredConfArray = result
				.optJSONArray("requiredConfigs");
		for (int i = 0; i < requiredConfArray.length(); i++) {
			JSONObject requiredConfObj = requiredConfArray.getJSONObject(i);
			// RequiredConfig and RequiredEntry are inner classes of OrderInfo as well, so each one
			// is created through the same orderInfo instance that is returned.
			OrderInfo.RequiredConfig requiredConfig = orderInfo.new RequiredConfig();
			requiredConfig.setVisiteTypeId(requiredConfObj
					.getString("visitTypeId"));
			requiredConfig.setVisiteTypeName(requiredConfObj
					.getString("visitTypeName"));
			requiredConfig.setSelectState(requiredConfObj
					.getBoolean("selected"));
			JSONArray requireEntryArray = requiredConfObj
					.optJSONArray("requireEntrys");
			List<OrderInfo.RequiredEntry> requiredEntries = new ArrayList<OrderInfo.RequiredEntry>();
			for (int j = 0; j < requireEntryArray.length(); j++) {
				JSONObject requiredEntryObj = requireEntryArray.getJSONObject(j);
				OrderInfo.RequiredEntry requiredEntry = orderInfo.new RequiredEntry();
				requiredEntry.setName(requiredEntryObj.getString("name"));
				requiredEntry.setMemo(requiredEntryObj.getString("memo"));
				requiredEntry.setType(requiredEntryObj.getInt("type"));
				requiredEntry.setRequire(requiredEntryObj
						.getBoolean("require"));
				// The validator is optional and becomes an empty string when absent, while name,
				// memo, type and require are all required.
				requiredEntry.setValidator(requiredEntryObj.optString(
						"validator", ""));
				List<NameValues> nameValuePairs = new ArrayList<NameValues>();
				JSONArray nameValueArray = requiredEntryObj
						.optJSONArray("nameValues");
				// Every nameValues element must carry name, value, ref and refValue. A missing one
				// throws and abandons the whole order, not just this entry.
				for (int k = 0; k < nameValueArray.length(); k++) {
					JSONObject nameValue = nameValueArray.getJSONObject(k);
					NameValues pair = new NameValues();
					pair.setName(nameValue.getString("name"));
					pair.setValue(nameValue.getString("value"));
					pair.setRef(nameValue.getString("ref"));
					pair.setRefValue(nameValue.getString("refValue"));
					nameValuePairs.add(pair);
				}
				requiredEntry.setNameValues(nameValuePairs);
				requiredEntries.add(requiredEntry);
			}
			requiredConfig.setRequiredEntries(requiredEntries);
			requiredConfigs.add(requiredConfig);
		}
		orderInfo.setRequiredConfigs(requiredConfigs);
		return orderInfo;
	}

	/**
	 * Paged hospital list. All four paging numbers are required, and each "hospitals" entry needs
	 * hasOpenGuahao and the text fields, while longitude, latitude and distance default to 0 when
	 * missing.
	 */
	@Override
	public ResultListEntity<HospitalBriefEntity> parseQuerytHospList(
			JSONObject result) throws JSONException, OperationFailedException {
		checkGlobalCode(result);
		ResultListEntity<HospitalBriefEntity> resEntity = new ResultListEntity<HospitalBriefEntity>();
		resEntity.setCurrentPageNum(result.getInt("pageNo"));
		resEntity.setPageSize(result.getInt("pageSize"));
		resEntity.setPageCount(result.getInt("pageCount"));
		resEntity.setRecordCount(result.getInt("recordCount"));

		JSONArray array = result.optJSONArray("hospitals");
		List<HospitalBriefEntity> list = new ArrayList<HospitalBriefEntity>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject hospObject = array.getJSONObject(i);
            HospitalBriefEntity entity = new HospitalBriefEntity();
            entity.setHasOpenGuahao(hospObject.getBoolean("hasOpenGuahao"));
			entity.setHospId(hospObject.getString("hospitalId"));
			entity.setHospName(hospObject.getString("hospitalName"));
			entity.setHospAddr(hospObject.getString("hospitalAddress"));
			entity.setHospPhotoAddr(hospObject
					.getString("hospitalPhoto"));
			entity.setHospLevel(hospObject.getString("hospitalLevel"));
			entity.setHospLongitude(hospObject.optDouble(
					"hospitalLongitude", 0));
			entity.setHospLatitude(hospObject.optDouble(
					"hospitalLatitude", 0));
			entity.setHospDistance(hospObject.optDouble(
					"hospitalDistance", 0));
			list.add(entity);
		}
		resEntity.setResultList(list);
		return resEntity;
	}

	/**
	 * Unlike the list parsers, every field here is read with opt methods, so missing text becomes
	 * an empty string and missing coordinates become 0. Only checkGlobalCode can make this method
	 * fail.
	 */
	@Override
	public HospitalDetailEntity parseGetHospDetail(JSONObject result)
			throws JSONException, OperationFailedException {
		checkGlobalCode(result);
		HospitalDetailEntity entity = new HospitalDetailEntity();
		entity.setHospName(result.optString("hospitalName"));
		entity.setHospId(result.optString("hospitalId"));
		entity.setHospIntroduction(result
				.optString("hospitalIntroduction"));
		entity.setHospAddress(result.optString("hospitalAddress"));
		entity.setHospLongitude(result.optDouble("hospitalLongitude", 0));
		entity.setHospLatitude(result.optDouble("hospitalLatitude", 0));
		entity.setHospPhone(result.optString("hospitalPhone"));
		entity.setHospRule(result.optString("hospitalRule"));
		entity.setHospPhotoAddr(result.optString("hospitalPhoto"));
		entity.setHospLevel(result.optString("hospitalLevel"));
        // The "hospitalPhoto" value feeds both setHospPhotoAddr and setHospitalPhoto, so those two
        // properties hold the same value.
        entity.setHospitalPhoto(result.optString("hospitalPhoto"));
        entity.setHospitalHeadBgPic(result.optString("hospitalHeadBgPic"));
        entity.setReserveOpenTime(result.optString("reserveOpenTime"));
		return entity;
	}

	/**
	 * 解析医生数组
	 */
	private List<DoctorBriefEntity> parseDoctorList(JSONArray array)
			throws JSONException, ParseException {
		// Parses the doctor shape used by parseGetFavDoctList. The favourite record "id" is
		// optional, and every doctor field is required, including the key spelled
		// "doctorTechicalTitle". Each doctor's "schedules" array is parsed much like
		// parseShiftTable, but without hospDeptId.
		List<DoctorBriefEntity> list = new ArrayList<DoctorBriefEntity>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject doctObject = array.getJSONObject(i);
			DoctorBriefEntity entity = new DoctorBriefEntity();
			entity.setFavoritesId(doctObject.optString("id"));
			entity.setDoctId(doctObject.getString("doctorId"));
			entity.setDoctName(doctObject.getString("doctorName"));
			entity.setDoctTechnicalTitle(doctObject
					.getString("doctorTechicalTitle"));
			entity.setDoctAcademicTitle(doctObject
					.getString("doctorAcademicTitle"));
			entity.setDoctFeature(doctObject.getString("doctorFeature"));
			entity.setDoctPhotoAddr(doctObject
					.getString("doctorPhoto"));
			entity.setHospDeptId(doctObject.getString("hospDeptId"));
			entity.setHospDeptName(doctObject
					.getString("hospDeptName"));
			entity.setHospId(doctObject.getString("hospitalId"));
			entity.setHospName(doctObject.getString("hospitalName"));
            entity.setHasHaoYuan(doctObject.getBoolean("hasHaoyuan"));
            // isNull is true for both a missing key and JSON null. The count is therefore set only
            // when the server sends a real value; otherwise the entity keeps its own default.
            if (!doctObject.isNull("haoyuanNum")) {
				entity.setHaoYuanNum(doctObject.getInt("haoyuanNum"));
			}
            if (!doctObject.isNull("haoyuanStatus")) {
				entity.setHaoYuanStatus(doctObject
						.getInt("haoyuanStatus"));
			}
			JSONArray scheduleArray = doctObject
					.optJSONArray("schedules");
			List<ShiftTable> schedules = new ArrayList<ShiftTable>();
			for (int j = 0; j < scheduleArray.length(); j++) {
				JSONObject scheduleObj = scheduleArray.getJSONObject(j);
				ShiftTable schedule = new ShiftTable();
				schedule.setShiftCaseId(scheduleObj
						.getString("shiftCaseId"));
				schedule.setApm(scheduleObj.getString("apm"));
				// A schedule date that FormatUtils cannot parse raises ParseException, which ends
				// parsing of the whole doctor list.
				schedule.setDate(FormatUtils.parseStringToDate(scheduleObj
						.getString("date")));
				schedule.setPrice(scheduleObj.getInt("price"));
				schedule.setClinicType(scheduleObj
						.getString("clinicType"));
				schedule.setHospDeptName(scheduleObj
						.getString("hospDeptName"));
				schedule.setOrderNum(scheduleObj.getInt("orderNum"));
				schedule.setStatus(parseShiftTableStatus(scheduleObj.getInt("status")));
				schedules.add(schedule);
			}
			entity.setSchedules(schedules);
			list.add(entity);
		}
		return list;
	}

    /**
     * Parses the doctor shape used by parseGetDoctList and parseGetGuahaoDoctList. Its keys differ
     * from parseDoctorList ("doctorTechnicalTitle", "departmentId", "departmentName", "feature"),
     * it reads no schedules, and it reads two optional status numbers guarded by isNull.
     */
    private List<DoctorBriefEntity> parseDoctorList2(JSONArray array)
            throws JSONException, ParseException {
        List<DoctorBriefEntity> list = new ArrayList<DoctorBriefEntity>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject doctObject = array.getJSONObject(i);
            DoctorBriefEntity entity = new DoctorBriefEntity();
            entity.setDoctId(doctObject.getString("doctorId"));
            entity.setDoctName(doctObject.getString("doctorName"));
            entity.setDoctTechnicalTitle(doctObject
                    .getString("doctorTechnicalTitle"));
            entity.setDoctAcademicTitle(doctObject
                    .getString("doctorAcademicTitle"));
            // "feature" is optional here and becomes an empty string when missing, while the same
            // value is required by getString in parseGetDoctDetail.
            entity.setDoctFeature(doctObject.optString("feature"));
            entity.setDoctPhotoAddr(doctObject
                    .getString("doctorPhoto"));
            entity.setHospDeptId(doctObject.getString("departmentId"));
            entity.setHospDeptName(doctObject
                    .getString("departmentName"));
            entity.setHospId(doctObject.getString("hospitalId"));
            entity.setHospName(doctObject.getString("hospitalName"));
            if (!doctObject.isNull("doctorHaoyuanStatus")) {
                entity.setHaoYuanStatus(doctObject
                        .getInt("doctorHaoyuanStatus"));
            }
            if (!doctObject.isNull("doctorHaoyuanStatusForDay")) {
                entity.setmHaoYuanStatusForDay(doctObject
                        .getInt("doctorHaoyuanStatusForDay"));
            }
            list.add(entity);
        }
        return list;
    }
	
	@Override
	public ResultListEntity<DoctorBriefEntity> parseGetDoctList(
			JSONObject result) throws JSONException, OperationFailedException,
			ParseException {
        // All four paging numbers are required, and the "items" array is handed to
        // parseDoctorList2.
        checkGlobalCode(result);
        ResultListEntity<DoctorBriefEntity> resEntity = new ResultListEntity<DoctorBriefEntity>();
        resEntity.setCurrentPageNum(result.getInt("pageNo"));
        resEntity.setPageSize(result.getInt("pageSize"));
        resEntity.setPageCount(result.getInt("pageCount"));
        resEntity.setRecordCount(result.getInt("recordCount"));

        JSONArray array = result.optJSONArray("items");
        resEntity.setResultList(parseDoctorList2(array));
        return resEntity;
    }


	/**
	 * Only recordCount is set alongside the list. Page number, size and count keep whatever
	 * defaults ResultListEntity has.
	 */
	@Override
	public ResultListEntity<DoctorBriefEntity> parseGetGuahaoDoctList(JSONObject result) throws JSONException, OperationFailedException, ParseException {
		checkGlobalCode(result);
		ResultListEntity<DoctorBriefEntity> resEntity = new ResultListEntity<DoctorBriefEntity>();
		resEntity.setRecordCount(result.getInt("recordCount"));

		JSONArray array = result.optJSONArray("items");
		resEntity.setResultList(parseDoctorList2(array));
		return resEntity;
	}

    /**
     * Reads the doctor's fields as required, then two arrays. "teamList" becomes TeamEntity
     * objects with long chat and team ids. "hospDeptList" becomes HospDeptList entries, so one
     * doctor can be listed under several hospital departments.
     */
    @Override
    public DoctorDetailEntity parseGetDoctDetail(JSONObject result)
            throws JSONException, OperationFailedException {
        checkGlobalCode(result);
        DoctorDetailEntity entity = new DoctorDetailEntity();
        entity.setDoctId(result.getString("doctorId"));
        entity.setDoctName(result.getString("doctorName"));
        entity.setDoctTechnicalTitle(result
                .getString("doctorTechnicalTitle"));
        entity.setDoctAcademicTitle(result
                .getString("doctorAcademicTitle"));
        entity.setHospId(result.getString("hospitalId"));
        entity.setHospName(result.getString("hospitalName"));
        entity.setDoctPhotoAddr(result.getString("doctorPhoto"));
        entity.setDoctFeature(result.getString("feature"));
        entity.setDoctIntro(result.getString("introduction"));
        entity.setHospDeptId(result.getString("departmentId"));
        entity.setHospDeptName(result.getString("departmentName"));
        // "doctorHaoYuan" is a required integer here, while the list parsers read the related
        // status numbers only when present.
        entity.setDoctorHaoYuan(result.getInt("doctorHaoYuan"));

        ArrayList<TeamEntity> list = new ArrayList<TeamEntity>();
        JSONArray array = result.optJSONArray("teamList");
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            TeamEntity teamEntity = new TeamEntity();
            teamEntity.setChatId(object.getLong("chatId"));
            teamEntity.setTeamId(object.getLong("teamId"));
            teamEntity.setPlusDemand(object.getString("plusDemand"));
            teamEntity.setUrl(object.getString("url"));
            teamEntity.setTeamName(object.getString("teamName"));
            list.add(teamEntity);
        }
        entity.setTeamList(list);
        ArrayList<HospDeptList> list2 = new ArrayList<HospDeptList>();
        JSONArray array2 = result.optJSONArray("hospDeptList");
        for (int i = 0; i < array2.length(); i++) {
            JSONObject object = array2.getJSONObject(i);
            HospDeptList deptEntity = new HospDeptList();
            deptEntity.setHospitalId(object.getString("hospitalId"));
            deptEntity.setHospitalName(object.getString("hospitalName"));
            deptEntity.setDepartmentId(object.getString("departmentId"));
            deptEntity.setDepartmentName(object
                    .getString("departmentName"));
            list2.add(deptEntity);
        }
        entity.setDeptList(list2);
        return entity;
    }

	/**
	 * Each "areas" entry keeps its parentId, which lets callers rebuild the area hierarchy. Pinyin
	 * is required here, while parseGetHotCityList does not read it.
	 */
	@Override
	public ArrayList<CityEntity> parseGetCityList(JSONObject result)
			throws JSONException, OperationFailedException {
		checkGlobalCode(result);

		ArrayList<CityEntity> list = new ArrayList<CityEntity>();

		JSONArray array = result.optJSONArray("areas");
		for (int i = 0; i < array.length(); i++) {
			JSONObject cityObject = array.getJSONObject(i);
			CityEntity entity = new CityEntity();
			entity.setAreaId(cityObject.getString("areaId"));
			entity.setAreaName(cityObject.getString("areaName"));
			entity.setParentId(cityObject.getString("parentId"));
			entity.setPinyin(cityObject.getString("pinyin"));
			list.add(entity);
		}
		return list;
	}

	/**
	 * Takes a bare array rather than a full reply, so no code or flag is checked here. The
	 * capacity 35 is only an initial size and does not limit the list.
	 */
	@Override
	public List<CityEntity> parseGetHotCityList(JSONArray array)
			throws JSONException {
		List<CityEntity> list = new ArrayList<CityEntity>(35);
		for (int i = 0; i < array.length(); i++) {
			JSONObject cityObject = array.getJSONObject(i);
			CityEntity entity = new CityEntity();
			entity.setAreaId(cityObject.getString("areaId"));
			entity.setAreaName(cityObject.getString("areaName"));
			entity.setParentId(cityObject.getString("parentId"));
			list.add(entity);
		}
		return list;
	}

	/**
	 * The code and flag are checked before any field is read, so a rejected booking throws instead
	 * of returning an order number. Every result field is then required.
	 */
	@Override
	public SubmitOrderResult parseSubmitOrder(JSONObject result)
			throws JSONException, OperationFailedException {
		checkGlobalCode(result);
		SubmitOrderResult entity = new SubmitOrderResult();
		checkFlag(result);
		entity.setOrderNumber(result.getString("orderNo"));
		entity.setClinicAddress(result.getString("clinicAddress"));
		entity.setFetchAddress(result.getString("fetchAddress"));
		entity.setNeedPay(result.getBoolean("needPay"));
		entity.setOrderDate(result.getString("orderDate"));
		entity.setOrderMessage(result.getString("orderMsg"));
		entity.setClinicDate(result.getString("clinicDate"));
		entity.setClinicTime(result.getString("clinicTime"));
		return entity;
	}

	@Override
	public void parseSendMessage(JSONObject result)
			throws OperationFailedException, JSONException {
		checkGlobalCode(result);
		checkFlag(result);

	}

	/**
	 * Each contact's relation number goes through ContactRelation.getRelation, and "verified" is
	 * stored as the status. Birthday is optional.
	 */
	@Override
	public List<ContactEntity> parseGetContactList(JSONObject result)
			throws JSONException, OperationFailedException {
		checkGlobalCode(result);
		List<ContactEntity> list = new ArrayList<ContactEntity>();
		JSONArray array = result.optJSONArray("items");
		for (int i = 0; i < array.length(); i++) {
			JSONObject contact = array.getJSONObject(i);
			ContactEntity contactEntity = new ContactEntity();
			contactEntity.setId(contact.getString("id"));
			contactEntity.setName(contact.getString("name"));
			contactEntity.setMobile(contact.getString("mobile"));
			contactEntity.setCardNo(contact.getString("cardNo"));
			contactEntity.setBirthday(contact.optString("birthday"));
			int relation = contact.getInt("relation");
			contactEntity.setRelation(ContactRelation.getRelation(relation));
			contactEntity.setStatus(contact.getInt("verified"));
			// A missing sex falls back to the default gender's id, so Gender.getGender always
			// receives a number.
			int gender = contact.optInt("sex", Gender
					.getDefaultGender().getId());
			contactEntity.setGender(Gender.getGender(gender));
			contactEntity.setIsDefault(contact.optInt("isDefault"));
			// optInt gives 0 for a missing age, so the stored string is "0" in that case; an age
			// of 35 becomes "35".
			contactEntity.setAge(contact.optInt("age") + "");
			list.add(contactEntity);
		}
		return list;
	}

    /**
     * Reads "items" entries shaped as report records: a long reportId plus hospital, name, type
     * and read mark. All of them are required.
     */
    @Override
    public List<QueryDoctorEntity> queryGetContactList(JSONObject result) throws JSONException, OperationFailedException {
        checkGlobalCode(result);
        List<QueryDoctorEntity> list = new ArrayList<QueryDoctorEntity>();
        JSONArray array = result.optJSONArray("items");
        for (int i = 0; i < array.length(); i++) {
            JSONObject contact = array.getJSONObject(i);
            QueryDoctorEntity queryDoctorEntity = new QueryDoctorEntity();
            queryDoctorEntity.setReportId(contact.getLong("reportId"));
            queryDoctorEntity.setHospitalId(contact.getString("hospitalId"));
            queryDoctorEntity.setReportName(contact.getString("reportName"));
            queryDoctorEntity.setReportType(contact.getInt("reportType"));
            queryDoctorEntity.setMarkRead(contact.getInt("markRead"));
            list.add(queryDoctorEntity);
        }
        return list;
    }

    /**
     * Full contact record. Province, city, area, address, health card and birthday are required
     * here, while status, isDefault and age default to 0.
     */
    @Override
	public ContactEntity parseGetContactDetail(JSONObject result)
			throws JSONException, OperationFailedException {
		checkGlobalCode(result);
		ContactEntity contactEntity = new ContactEntity();
		contactEntity.setId(result.getString("id"));
		contactEntity.setName(result.getString("name"));
		contactEntity.setMobile(result.getString("mobile"));
		contactEntity.setCardNo(result.getString("cardNo"));
		contactEntity.setProvinceId(result.getString("provinceId"));
		contactEntity.setProvinceName(result.getString("provinceName"));
		contactEntity.setCityId(result.getString("cityId"));
		contactEntity.setCityName(result.getString("cityName"));
		contactEntity.setAreaId(result.getString("areaId"));
		contactEntity.setAreaName(result.getString("areaName"));
		contactEntity.setAddress(result.getString("address"));
		contactEntity.setHealthCard(result.getString("healthCard"));
		contactEntity.setBirthday(result.getString("birthday"));
		// isNull covers both a missing and a JSON-null "sex". Either case uses the default gender
		// instead of throwing, as getInt would.
		if (result.isNull("sex")) {
			contactEntity.setGender(Gender.getDefaultGender());
		} else {
			contactEntity.setGender(Gender.getGender(result
					.getInt("sex")));
		}
		int relation = result.getInt("relation");
		contactEntity.setRelation(ContactRelation.getRelation(relation));
		contactEntity.setStatus(result.optInt("status"));
		contactEntity.setIsDefault(result.optInt("isDefault"));
		contactEntity.setAge(result.optInt("age") + "");
		return contactEntity;
	}

	/**
	 * Returns the new patient id once both checks pass, or 0 when the reply lacks "patientId".
	 */
	@Override
	public Long parseAddContact(JSONObject result) throws JSONException,
			OperationFailedException {
		checkGlobalCode(result);
		checkFlag(result);
		return result.optLong("patientId", 0);
	}

	/**
	 * Paged search result grouped by hospital. The top-level "doctorNum" is stored as
	 * subItemNumber, and each hospital entry carries its own doctor count.
	 */
	@Override
	public  ResultListEntity<SearchDoctHospResEntity> parseQueryDoctHospResList(
			JSONObject result) throws JSONException, OperationFailedException {
		checkGlobalCode(result);
		ResultListEntity<SearchDoctHospResEntity> resEntity = new ResultListEntity<SearchDoctHospResEntity>();
		resEntity.setCurrentPageNum(result.getInt("pageNo"));
		resEntity.setPageSize(result.getInt("pageSize"));
		resEntity.setPageCount(result.getInt("pageCount"));
		resEntity.setRecordCount(result.getInt("recordCount"));
		resEntity.setSubItemNumber(result.getInt("doctorNum"));
		JSONArray array = result.optJSONArray("items");
		List<SearchDoctHospResEntity> list = new ArrayList<SearchDoctHospResEntity>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject jsonEntity = array.getJSONObject(i);
			SearchDoctHospResEntity entity = new SearchDoctHospResEntity();
			entity.setHospName(jsonEntity.getString("hospitalName"));
			entity.setHospId(jsonEntity.getString("hospitalId"));
			entity.setHospLevel(jsonEntity.getString("hospitalLevel"));
			entity.setDoctNum(jsonEntity.getInt("doctorNum"));
			list.add(entity);
		}
		resEntity.setResultList(list);
		return resEntity;
	}

	/**
	 * Non-paged department breakdown of a doctor search. Each entry has its department id, its
	 * name and a required doctor count.
	 */
	@Override
	public List<SearchDoctDeptResEntity> parseQueryDoctDeptResList(
			JSONObject result) throws JSONException, OperationFailedException {
		checkGlobalCode(result);
		JSONArray array = result.optJSONArray("items");
		List<SearchDoctDeptResEntity> list = new ArrayList<SearchDoctDeptResEntity>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject jsonEntity = array.getJSONObject(i);
			SearchDoctDeptResEntity entity = new SearchDoctDeptResEntity();
			entity.setDeptId(jsonEntity.getString("hospDeptId"));
			entity.setDeptName(jsonEntity.getString("hospDeptName"));
			entity.setDoctNum(jsonEntity.getInt("doctorNum"));
			list.add(entity);
		}
		return list;
	}

	/**
	 * Each favourite keeps the favourite record id ("id") separate from the hospital id. The
	 * record id is the one that identifies the favourite itself.
	 */
	@Override
	public List<FavHospEntity> parseGetFavHospList(JSONObject result)
			throws JSONException, OperationFailedException {
		checkGlobalCode(result);
		JSONArray array = result.optJSONArray("items");
		List<FavHospEntity> list = new ArrayList<FavHospEntity>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject jsonEntity = array.getJSONObject(i);
			FavHospEntity entity = new FavHospEntity();
			entity.setId(jsonEntity.getString("id"));
			entity.setHospId(jsonEntity.getString("hospitalId"));
			entity.setHospName(jsonEntity.getString("hospitalName"));
			entity.setHospLevel(jsonEntity.getString("hospitalLevel"));
			list.add(entity);
		}
		return list;
	}

	/**
	 * Department favourites carry the same record id plus both the hospital and the department
	 * identifiers and names.
	 */
	@Override
	public List<FavDeptEntity> parseGetFavDeptList(JSONObject result)
			throws JSONException, OperationFailedException {
		checkGlobalCode(result);
		JSONArray array = result.optJSONArray("items");
		List<FavDeptEntity> list = new ArrayList<FavDeptEntity>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject jsonEntity = array.getJSONObject(i);
			FavDeptEntity entity = new FavDeptEntity();
			entity.setId(jsonEntity.getString("id"));
			entity.setHospId(jsonEntity.getString("hospitalId"));
			entity.setHospName(jsonEntity.getString("hospitalName"));
			entity.setDeptId(jsonEntity.getString("hospDeptId"));
			entity.setDeptName(jsonEntity.getString("hospDeptName"));
			list.add(entity);
		}
		return list;
	}

	/**
	 * Favourite doctors use the parseDoctorList shape, which includes schedules, not the
	 * parseDoctorList2 shape.
	 */
	@Override
	public List<DoctorBriefEntity> parseGetFavDoctList(JSONObject result)
			throws JSONException, OperationFailedException, ParseException {
		checkGlobalCode(result);
		JSONArray array = result.optJSONArray("items");
		return parseDoctorList(array);
	}

	@Override
	public void parseAddFav(JSONObject result) throws JSONException,
			OperationFailedException {
		checkGlobalCode(result);
		checkFlag(result);
	}

	@Override
	public void parseModifyPwd(JSONObject result) throws JSONException,
			OperationFailedException {
		checkGlobalCode(result);
		checkFlag(result);
	}

	/**
	 * Paged list read from "reservations". clinicDate is converted with
	 * FormatUtils.parseAppointmentDateStringToDate, whose ParseException propagates, while
	 * createdTime stays a string.
	 */
	@Override
	public ResultListEntity<AppointmentOrder> parseAppointmentOrderList(
			JSONObject result) throws JSONException, OperationFailedException,
			ParseException {
		checkGlobalCode(result);
		ResultListEntity<AppointmentOrder> resEntity = new ResultListEntity<AppointmentOrder>();
		resEntity.setCurrentPageNum(result.getInt("pageNo"));
		resEntity.setPageSize(result.getInt("pageSize"));
		resEntity.setPageCount(result.getInt("pageCount"));
		resEntity.setRecordCount(result.getInt("recordCount"));
		JSONArray array = result.optJSONArray("reservations");
		List<AppointmentOrder> list = new ArrayList<AppointmentOrder>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject orderObj = array.getJSONObject(i);
			AppointmentOrder entity = new AppointmentOrder();
			entity.setExpertId(orderObj.getString("expertId"));
			entity.setExpertName(orderObj.getString("expertName"));
			entity.setExpertPhoto(orderObj.getString("expertPhoto"));
			entity.setExpertAcademicTitle(orderObj
					.getString("expertAcademicTitle"));
			entity.setExpertTechicalTitle(orderObj
					.getString("expertTechicalTitle"));
			entity.setDeptId(orderObj.getString("hospDeptId"));
			entity.setDeptName(orderObj.getString("hospDeptName"));
			entity.setHospId(orderObj.getString("hospitalId"));
			entity.setHospName(orderObj.getString("hospitalName"));
			entity.setOrderNo(orderObj.getString("orderNo"));
			entity.setCreatedTime(orderObj.getString("createdTime"));
			entity.setName(orderObj.getString("name"));
			entity.setClinicDate(FormatUtils
					.parseAppointmentDateStringToDate(orderObj
							.getString("clinicDate")));
			entity.setClinicTime(orderObj.getString("clinicTime"));
			entity.setClinicFee(orderObj.getInt("clinicFee"));
			entity.setOrderStatus(orderObj.getString("orderStatus"));
			list.add(entity);
		}
		resEntity.setResultList(list);
		return resEntity;
	}

	@Override
	public void parseSendFeedback(JSONObject result) throws JSONException,
			OperationFailedException {
		checkGlobalCode(result);
		checkFlag(result);

	}

	@Override
	public PersonalInfo parsePersonalInfo(JSONObject result)
			throws JSONException, OperationFailedException {
		checkGlobalCode(result);
		PersonalInfo personalInfo = new PersonalInfo();
		personalInfo.setEmail(result.optString("email", ""));
		personalInfo.setMobile(result.optString("mobile", ""));
		personalInfo.setUserName(result.optString("userName", ""));
		personalInfo.setIdentityCard(result.optString("identityCard",
				""));
		personalInfo.setUserId(result.optString("userId", ""));
		personalInfo.setLoginName(result.optString("loginName", ""));
		personalInfo.setSex(result.optInt("sex", 3));
		personalInfo.setAge(result.optInt("age"));
		personalInfo.setHeadImage(result.optString("headImage", ""));
		personalInfo.setHealthCard(result.optString("healthCard",
				""));
		personalInfo.setPatientId(result.optString("patientId", ""));
		personalInfo.setNickName(result.optString("nickName", ""));
		personalInfo.setRegType(RegisterType.getRegisterType(result.optInt(
				"regType", 1)));
		personalInfo.setIsModName(result.optInt("isModName", 1));
		personalInfo.setIsModMobile(result.optInt("isModMobile", 1));
		personalInfo.setModNameDesc(result.optString("modNameDesc", ""));
		personalInfo.setModMobileDesc(result.optString("modMobileDesc",
				""));
		personalInfo.setBirthday(result.optString("birthday", ""));
		personalInfo.setGmtCreated(result.optString("gmtCreated", ""));
		personalInfo.setIsRealNameVerify(result.optInt("isRealNameVerify", 0));
		return personalInfo;
	}

	@Override
	public String parseUpdatePersonalInfo(JSONObject result)
			throws JSONException, OperationFailedException {
		checkGlobalCode(result);
		checkFlag(result);
		return result.optString("authentication", "");
	}

	@Override
	public void parseUpdateContact(JSONObject result) throws JSONException,
			OperationFailedException {
		checkGlobalCode(result);
		checkFlag(result);
	}

	@Override
	public void parseDeleteContact(JSONObject result)
			throws OperationFailedException, JSONException {
		checkGlobalCode(result);
		checkFlag(result);
	}

	/**
	 * Every field is required, so a reply missing any single one, such as an agent field or
	 * "waitEserialNo", throws JSONException. "payState" is stored through setPayType, and
	 * clinicDate goes through the same date conversion as the list.
	 */
	@Override
	public AppointmentOrder parseAppointmentOrderDetail(JSONObject result)
			throws JSONException, OperationFailedException, ParseException {
		checkGlobalCode(result);
		AppointmentOrder entity = new AppointmentOrder();
		entity.setOrderNo(result.getString("orderNo"));
		entity.setCreatedTime(result.getString("createdTime"));
		entity.setHospId(result.getString("hospitalId"));
		entity.setHospName(result.getString("hospitalName"));
		entity.setHospitalAddress(result.getString("hospitalAddress"));
		entity.setExpertId(result.getString("expertId"));
		entity.setExpertName(result.getString("expertName"));
		entity.setExpertPhoto(result.getString("expertPhoto"));
		entity.setExpertAcademicTitle(result
				.getString("expertAcademicTitle"));
		entity.setExpertTechicalTitle(result
				.getString("expertTechicalTitle"));
		entity.setDeptId(result.getString("hospDeptId"));
		entity.setDeptName(result.getString("hospDeptName"));
		entity.setOrderStatus(result.getString("orderStatus"));
		entity.setAction(result.getInt("action"));
		entity.setClinicType(result.getString("clinicType"));
		entity.setClinicFee(result.getInt("clinicFee"));
		entity.setClinicDate(FormatUtils
				.parseAppointmentDateStringToDate(result
						.getString("clinicDate")));
		entity.setClinicTime(result.getString("clinicTime"));
		entity.setClinicAddress(result.getString("clinicAddress"));
		entity.setFetchAddress(result.getString("fetchAddress"));
		entity.setCardNo(result.getString("cardNo"));
		entity.setName(result.getString("name"));
		entity.setMobile(result.getString("mobile"));
		entity.setAgentCardNO(result.getString("agentCardNO"));
		entity.setAgentMobile(result.getString("agentMobile"));
		entity.setAgentName(result.getString("agentName"));
		entity.setVisitType(result.getString("visitType"));
		entity.setOrderType(result.getInt("orderType"));
		entity.setPayType(result.getString("payState"));
		entity.setClinicNo(result.getString("clinicNo"));
		entity.setWaitEserialNo(result.getString("waitEserialNo"));
		entity.setServerTime(result.getString("serverTime"));
		return entity;
	}

	@Override
	public void parseCancelOrder(JSONObject result)
			throws OperationFailedException, JSONException {
		checkGlobalCode(result);
		checkFlag(result);
	}

	/**
	 * Each "items" entry gives a disease id and name, which are written straight into the entity's
	 * public fields.
	 */
	@Override
	public List<DiseaseEntity> parseDeseaseHints(JSONObject result)
			throws JSONException, OperationFailedException {
		checkGlobalCode(result);
		JSONArray array = result.optJSONArray("items");
		List<DiseaseEntity> list = new ArrayList<DiseaseEntity>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject j = array.getJSONObject(i);
			DiseaseEntity desease = new DiseaseEntity();
			desease.id = j.getString("diseaseId");
			desease.name = j.getString("diseaseName");
			list.add(desease);
		}
		return list;
	}

	/**
	 * Paged comments without a record count. Each item must have a "comment" object, while
	 * "appendComment" is optional; optJSONObject returns null when it is absent, and
	 * parseInterComment passes that null through.
	 */
	@Override
	public ResultListEntity<Comment> parseComments(JSONObject result)
			throws JSONException, OperationFailedException, ParseException {
		checkGlobalCode(result);
		ResultListEntity<Comment> resultListEntity = new ResultListEntity<Comment>();
		resultListEntity.setCurrentPageNum(result.getInt("pageNo"));
		resultListEntity.setPageSize(result.getInt("pageSize"));
		resultListEntity.setPageCount(result.getInt("pageCount"));

		JSONArray array = result.optJSONArray("items");
		List<Comment> list = new ArrayList<Comment>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject commentObj = array.getJSONObject(i);
			Comment comment = new Comment();
			comment.doctorAttitude = commentObj
					.getString("doctorAttitude");
			comment.treatmentEffect = commentObj
					.getString("treatmentEffect");
			comment.diseaseName = commentObj.getString("diseaseName");
			comment.comment = parseInterComment(comment,
					commentObj.getJSONObject("comment"));
			comment.appendComment = parseInterComment(comment,
					commentObj.optJSONObject("appendComment"));
			list.add(comment);
		}
		resultListEntity.setResultList(list);
		return resultListEntity;
	}

	/**
	 * Masks the nickname to its first character plus two asterisks: "Alice" becomes "A**", and an
	 * empty name becomes "**". The date goes through FormatUtils.parseCommentToDate. The outer
	 * Comment is needed because InterComment is an inner class.
	 */
	private Comment.InterComment parseInterComment(Comment comment, JSONObject jsonObject)
			throws JSONException, ParseException {
		if (jsonObject == null) {
			return null;
		}
		Comment.InterComment interComment = comment.new InterComment();
		final String name = jsonObject.getString("nickName");
		if (name.length() > 0) {
			interComment.nickName = new StringBuilder(
					name.substring(0, 1)).append("**").toString();
		} else {
			interComment.nickName = "**";
		}
		interComment.date = FormatUtils.parseCommentToDate(jsonObject
				.getString("date"));
		interComment.afterDay = jsonObject.getString("afterDay");
		interComment.content = jsonObject.getString("content");
		return interComment;
	}

	/**
	 * Three required rule texts, at hospital, department and doctor level.
	 */
	@Override
	public OrderRule parseGetOrderRule(JSONObject result) throws JSONException,
			OperationFailedException {
		checkGlobalCode(result);
		OrderRule orderRule = new OrderRule();
		orderRule.setHospRule(result.getString("hospitalRule"));
		orderRule.setDeptRule(result.getString("hospDeptRule"));
		orderRule.setDoctRule(result.getString("doctorRule"));
		return orderRule;
	}

	/**
	 * Help entries from "items", each with a required id, title and content. This method reads no
	 * date even though it declares ParseException.
	 */
	@Override
	public List<HelpItem> parseHelpItemList(JSONObject result)
			throws JSONException, OperationFailedException, ParseException {
		checkGlobalCode(result);
		JSONArray array = result.optJSONArray("items");
		List<HelpItem> list = new ArrayList<HelpItem>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject jsonEntity = array.getJSONObject(i);
			HelpItem helpItem = new HelpItem();
			helpItem.setId(jsonEntity.getString("id"));
			helpItem.setTitle(jsonEntity.getString("title"));
			helpItem.setContent(jsonEntity.getString("content"));
			list.add(helpItem);
		}
		return list;
	}

	@Override
	public void parseDeleteFav(JSONObject result) throws JSONException,
			OperationFailedException {
		checkGlobalCode(result);
		checkFlag(result);

	}

	/**
	 * No code is checked, so a bare version object is expected. lowestVersion becomes text through
	 * optDouble: 3 becomes "3.0", 2.5 becomes "2.5", and a missing key gives NaN, stored as "NaN".
	 */
	@Override
	public VersionInfo parseGetLatestVersionInfo(JSONObject result)
			throws JSONException {
		VersionInfo info = new VersionInfo();
		info.setVersionName(result.getString("versionName"));
		info.setVersionCode(result.getInt("versionCode"));
		info.setUpdateContent(result.getString("desc"));
		info.setDownloadLink(result.getString("downUrl"));
		info.setLowestVersion(result.optDouble("lowestVersion") + "");
		return info;
	}

	/**
	 * Body parts come from "partId" and "partName" and are stored as the organ id and name.
	 */
	@Override
	public List<OrganEntity> parseGetOrganList(JSONObject result)
			throws JSONException, OperationFailedException {
		checkGlobalCode(result);
		JSONArray array = result.optJSONArray("items");
		List<OrganEntity> list = new ArrayList<OrganEntity>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject jsonEntity = array.getJSONObject(i);
			OrganEntity organItem = new OrganEntity();
			organItem.setOrganId(jsonEntity.getString("partId"));
			organItem.setOrganName(jsonEntity.getString("partName"));
			list.add(organItem);
		}
		return list;
	}

	/**
	 * Symptoms carry a uuid, a name and a content text, all required and written to public fields.
	 */
	@Override
	public List<SymptomEntity> parseGetSymptomList(JSONObject result)
			throws JSONException, OperationFailedException {
		checkGlobalCode(result);
		JSONArray array = result.optJSONArray("items");
		List<SymptomEntity> list = new ArrayList<SymptomEntity>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject jsonEntity = array.getJSONObject(i);
			SymptomEntity symptomItem = new SymptomEntity();
			symptomItem.uuid = jsonEntity.getString("symptomUuid");
			symptomItem.name = jsonEntity.getString("symptomName");
			symptomItem.content = jsonEntity.getString("symptomContent");
			list.add(symptomItem);
		}
		return list;
	}

	/**
	 * "items" is optional: a missing or null value yields an empty list. Each entry is built by
	 * WaitingDocEntity.getEntityFromJson, and no paging numbers are read.
	 */
	@Override
	public ResultListEntity<WaitingDocEntity> parseWaitingDocInfo(JSONObject json)
			throws JSONException, OperationFailedException {
		checkGlobalCode(json);
		ResultListEntity<WaitingDocEntity> resEntity = new ResultListEntity<WaitingDocEntity>();
		List<WaitingDocEntity> list = new ArrayList<WaitingDocEntity>();
		if (!json.isNull ("items")) {
			JSONArray array = json.optJSONArray("items");
			for(int i = 0;i < array.length();i++) {
				JSONObject object = array.getJSONObject(i);
				list.add(WaitingDocEntity.getEntityFromJson(object));
			}
		}
		resEntity.setResultList(list);
		return resEntity;

	}

	/*
	 * 智能导诊
	 */
	@Override
	public DiagnoseEntity parseGetDiagnose(JSONObject result) throws JSONException,
			OperationFailedException {
		// Reads the nested "diagnoseItem" object, which must be present. isEnd is kept as a
		// string, and "deptInfoItemList" supplies the suggested hospital departments.
		checkGlobalCode(result);
		DiagnoseEntity diagnoseEntity = new DiagnoseEntity();
		JSONObject jsonEntity = new JSONObject();
		jsonEntity = result.getJSONObject("diagnoseItem");
		diagnoseEntity.diagnoseUuid = jsonEntity.getString("diagnoseUuid");
		diagnoseEntity.diagnoseContent = jsonEntity.getString("diagnoseContent");
		diagnoseEntity.level = jsonEntity.getString("level");
		diagnoseEntity.isEnd = jsonEntity.getString("isEnd");
		JSONArray array = jsonEntity.optJSONArray("deptInfoItemList");
		List<HospDep> list = new ArrayList<HospDep>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject hospDepEntity = array.getJSONObject(i);
			HospDep hospDep = new HospDep();
			hospDep.hospDeptId = hospDepEntity.getString("deptId");
			hospDep.hospDeptName = hospDepEntity.getString("deptName");
			list.add(hospDep);
		}
		diagnoseEntity.items = list;
		return diagnoseEntity;
	}

	/*
	 * 报告单信息
	 */
	@Override
	public ReportInfoEntity parseGetReportInfo(JSONObject result) throws JSONException, OperationFailedException {
		// A user name plus the report list. "reportTime" is stored in the reportDate field, and
		// reportType stays a string.
		checkGlobalCode(result);
		ReportInfoEntity reportInfoEntity = new ReportInfoEntity();
		reportInfoEntity.name = result.getString("userName");
		JSONArray array = result.optJSONArray("items");
		List<ReportEntity> list = new ArrayList<ReportEntity>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject jsonEntity = array.getJSONObject(i);
			ReportEntity reportEntity = new ReportEntity();
			reportEntity.reportId = jsonEntity.getString("reportId");
			reportEntity.reportName = jsonEntity.getString("reportName");
			reportEntity.reportDate = jsonEntity.getString("reportTime");
			reportEntity.reportType = jsonEntity.getString("reportType");
			list.add(reportEntity);
		}
		reportInfoEntity.items = list;
		return reportInfoEntity;
	}

	/*
	 * 报告单详情信息
	 */
	@Override
	public ReportDetailInfoEntity parseGetDetailReportInfo(JSONObject result) throws JSONException, OperationFailedException {
		// Report header fields come first, then "titles"; each title holds a "columns" array of
		// name, value and "extStr", and "extStr" is stored as the column state.
		checkGlobalCode(result);
		ReportDetailInfoEntity reportInfoEntity = new ReportDetailInfoEntity();
		reportInfoEntity.reportDetailInfoName = result.getString("userName");
		reportInfoEntity.reportDetailInfoAge = result.getString("age");
		reportInfoEntity.reportDetailInfoSex = result.getString("sex");
		reportInfoEntity.reportDetailInfoResult = result.getString("diagnosis");
		reportInfoEntity.reportDetailInfoDate = result.getString("samplingTime");
		reportInfoEntity.reportDetailInfoDoctor = result.getString("doctorName");
		JSONArray array = result.optJSONArray("titles");
		List<ReportDetailEntity> list = new ArrayList<ReportDetailEntity>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject jsonEntity = array.getJSONObject(i);
			ReportDetailEntity reportDetailColumnEntity = new ReportDetailEntity();
			reportDetailColumnEntity.reportDetailName = jsonEntity.getString("title");
			JSONArray array1 = jsonEntity.optJSONArray("columns");
			List<ReportColumnEntity> columns = new ArrayList<ReportColumnEntity>();
			for (int j = 0; j < array1.length(); j++) {
				JSONObject columnJsonEntity = array1.getJSONObject(j);
				ReportColumnEntity reportColumnEntity = new ReportColumnEntity();
				reportColumnEntity.name = columnJsonEntity.getString("name");
				reportColumnEntity.value = columnJsonEntity.getString("value");
				reportColumnEntity.state = columnJsonEntity.getString("extStr");
				columns.add(reportColumnEntity);
			}
			reportDetailColumnEntity.columns = columns;
			list.add(reportDetailColumnEntity);
		}
		reportInfoEntity.items = list;
		return reportInfoEntity;
	}

	/**
	 * Returns the payment parameter string once both checks pass. A missing "payParam" throws
	 * JSONException.
	 */
	@Override
	public String parsePayParam(JSONObject json) throws JSONException,
			OperationFailedException {
		checkGlobalCode(json);
		checkFlag(json);
		return json.getString("payParam");
	}
	
	/**
	 * Same shape and checks as parsePayParam, used for a different payment request.
	 */
	@Override
	public String parseYinlianPayParam(JSONObject json) throws JSONException,
			OperationFailedException {
		checkGlobalCode(json);
		checkFlag(json);
		return json.getString("payParam");
	}

	/**
	 * Paged article list without a record count. Each article's "content" is stored as the
	 * subtitle, unlike parseGetAdviceEnitiy, which stores it as the full content.
	 */
	@Override
	public AdviceListEntity parseGetAdviceListInfo(JSONObject result) throws JSONException, OperationFailedException {
		checkGlobalCode(result);
		AdviceListEntity adviceListEntity = new AdviceListEntity();
		adviceListEntity.currentPageNum = result.getInt("pageNo");
		adviceListEntity.pageSize = result.getInt("pageSize");
		adviceListEntity.pageCount = result.getInt("pageCount");
		JSONArray array = result.optJSONArray("articleList");
		List<AdviceEntity> list = new ArrayList<AdviceEntity>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject jsonEntity = array.getJSONObject(i);
			AdviceEntity adviceEntity = new AdviceEntity();
			adviceEntity.adviceId = jsonEntity.getString("articleId");
			adviceEntity.adviceTitle = jsonEntity.getString("title");
			adviceEntity.adviceSubTitle = jsonEntity.getString("content");
			list.add(adviceEntity);
		}
		adviceListEntity.items = list;
		return adviceListEntity;
	}

	/**
	 * Reads the required nested "article" object and keeps its content as the full body text.
	 */
	@Override
	public AdviceEntity parseGetAdviceEnitiy(JSONObject result) throws JSONException, OperationFailedException {
		checkGlobalCode(result);
		JSONObject jsonEntity = result.getJSONObject("article");
		AdviceEntity adviceEntity = new AdviceEntity();
		adviceEntity.adviceId = jsonEntity.getString("articleId");
		adviceEntity.adviceTitle = jsonEntity.getString("title");
		adviceEntity.adviceContent = jsonEntity.getString("content");
		return adviceEntity;
	}
	
	
	/**
	 * Each record gives a recipe id, the expert name and the fee date, all as strings.
	 */
	@Override
	public List<PrescriptionRecordEntity> parsePrescriptionRecords(
			JSONObject result) throws JSONException, OperationFailedException {
		checkGlobalCode(result);
		checkFlag(result);
		List<PrescriptionRecordEntity> presEntities = new ArrayList<PrescriptionRecordEntity>();
		JSONArray array = result.optJSONArray("items");
		for (int i = 0; i < array.length(); i++) {
			JSONObject jsonEntity = array.getJSONObject(i);
			// 获取处方单信息ITEM
			PrescriptionRecordEntity entity = new PrescriptionRecordEntity();
			entity.setRecipeIdString(jsonEntity.getString("recipeId"));
			entity.setExpertNameString(jsonEntity.getString("expertName"));
			entity.setFeeDateString(jsonEntity.getString("feeDate"));
			presEntities.add(entity);
		}
		return presEntities;
	}

	/**
	 * Only the drug list is filled: name, quantity and unit, each kept as a string.
	 */
	@Override
	public PrescriptionInfoEntity parsePrescriptionInfos(JSONObject result)
			throws JSONException, OperationFailedException {
		checkGlobalCode(result);
		checkFlag(result);
		PrescriptionInfoEntity infoEntity = new PrescriptionInfoEntity();
		List<DrugEntity> drugEntities = new ArrayList<DrugEntity>();
		JSONArray array = result.optJSONArray("items");	
		for (int i = 0; i < array.length(); i++) {
			JSONObject jsonEntity = array.getJSONObject(i);
			DrugEntity entity = new DrugEntity();
			entity.setDrugNameString(jsonEntity.getString("drugName"));
			entity.setDrugNumString(jsonEntity.getString("drugNum"));
			entity.setDrugUnitString(jsonEntity.getString("drugUnit"));
			drugEntities.add(entity);
		}
		infoEntity.setDrugEntities(drugEntities);
		return infoEntity;
	}

	/**
	 * A missing or null "items" returns an empty list, and both branches hand back the same list
	 * object.
	 */
	@Override
	public ArrayList<SubHospitalEntity> parseSubHospitalEntities(JSONObject json)
			throws JSONException, OperationFailedException  {
		checkGlobalCode(json);
		ArrayList<SubHospitalEntity> subHospitalEntities = new ArrayList<SubHospitalEntity>();
		if (!json.isNull("items")) {
			JSONArray array = json.optJSONArray("items");
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				subHospitalEntities.add(SubHospitalEntity
						.getEntityFromJson(object));
			}
			return subHospitalEntities;
		} else {
			return subHospitalEntities;
		}
	}

	/**
	 * Unlike checkGlobalCode, which counts a missing flag as 0, this method reads "flag" and
	 * "message" with getString, so both must be present. The "payTypeItems" array is optional and
	 * leaves the list empty when null.
	 */
	@Override
	public PayTypeResult parseGetPayTypeInfo(JSONObject result)
			throws JSONException, OperationFailedException {
		checkGlobalCode(result);
		checkFlag(result);
		PayTypeResult paytypeResult = new PayTypeResult();
		result.getString("code");
		String flag = result.getString("flag");
		String messsage = result.getString("message");
		int payType = result.getInt("payType");
	
		List<PayTypeInfo> list = new ArrayList<PayTypeInfo>();
		if (!result.isNull("payTypeItems")) {
			JSONArray array = result.optJSONArray("payTypeItems");
		
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				PayTypeInfo paytypeInfo = new PayTypeInfo();
				paytypeInfo.setName(obj.getString("name"));
				paytypeInfo.setPayType(obj.getInt("type"));
				paytypeInfo.setSeleted(obj.getBoolean("selected"));
				list.add(paytypeInfo);
			}
		}
		paytypeResult.setFlag(flag);
		paytypeResult.setMesssage(messsage);
		paytypeResult.setPayType(payType); 
		paytypeResult.setList(list);
		return paytypeResult;
	}

	/**
	 * Collects the fields a client-side payment call needs: the parameter string, app id and key,
	 * partner id, prepay id, nonce and timestamp. All of them must be present.
	 */
	@Override
	public GetPrepayIdResult parseWeixinPayParam(JSONObject json)
			throws JSONException, OperationFailedException {
		checkGlobalCode(json);
		checkFlag(json);
		GetPrepayIdResult result = new GetPrepayIdResult();
		result.setPayParam(json.getString("payParam"));
		result.setAppId(json.getString("appId"));
		result.setAppKey(json.getString("appKey"));
		result.setPartnerId(json.getString("partnerId"));
		result.setPrepayId(json.getString("prepayId"));
		result.setNonceStr(json.getString("nonceStr"));
		result.setTimeStamp(json.getString("timeStamp"));
		return result;
	}

	/**
	 * "items" is optional, but pageNo and pageCount are required, so a reply without paging throws
	 * even when it has no items.
	 */
	@Override
	public  ResultListEntity<DocWaitingEntity>  parseExpertWaitInfo(JSONObject json)
			throws JSONException, OperationFailedException {
		checkGlobalCode(json);
		ResultListEntity<DocWaitingEntity> resEntity = new ResultListEntity<DocWaitingEntity>();
		List<DocWaitingEntity> list = new ArrayList<DocWaitingEntity>();
		if (!json.isNull ("items")) {
			JSONArray array = json.optJSONArray("items");
			for(int i = 0;i < array.length();i++) {
				JSONObject object = array.getJSONObject(i);
				list.add(DocWaitingEntity.getEntityFromJson(object));
			}
		}
		resEntity.setCurrentPageNum(json.getInt("pageNo"));
		resEntity.setPageCount(json.getInt("pageCount"));
		resEntity.setResultList(list);
		return resEntity;	
	}

	/**
	 * Same shape and rules as parseExpertWaitInfo, used for the department waiting queue.
	 */
	@Override
	public  ResultListEntity<DocWaitingEntity>  parseDeptWaitInfo(JSONObject json)
			throws JSONException, OperationFailedException {
		checkGlobalCode(json);
		ResultListEntity<DocWaitingEntity> resEntity = new ResultListEntity<DocWaitingEntity>();
		List<DocWaitingEntity> list = new ArrayList<DocWaitingEntity>();
		if (!json.isNull ("items")) {
			JSONArray array = json.optJSONArray("items");
			for(int i = 0;i < array.length();i++) {
				JSONObject object = array.getJSONObject(i);
				list.add(DocWaitingEntity.getEntityFromJson(object));
			}
		}
		resEntity.setCurrentPageNum(json.getInt("pageNo"));
		resEntity.setPageCount(json.getInt("pageCount"));
		resEntity.setResultList(list);
		return resEntity;	
	}
	
	/**
	 * Each "items" entry contributes only its "payChannel" string, in server order.
	 */
	@Override
	public ArrayList<String> parsePayWays(JSONObject json) throws JSONException, OperationFailedException {
		checkGlobalCode(json);
		checkFlag(json);
		ArrayList<String> payWays = new ArrayList<String>();
		JSONArray array = json.optJSONArray("items");
		for(int i = 0;i < array.length();i++) {
			JSONObject object = array.getJSONObject(i);
			String payWay = object.getString("payChannel");
			payWays.add(payWay);
		}
		return payWays;
	}
	
	/**
	 * code, flag and message are copied as strings as well, so "flag" and "message" must be
	 * present here even though checkFlag treats a missing flag as 0.
	 */
	@Override
	public WeixinPayParamEntity parseWeixinPayParams(JSONObject json)
			throws JSONException, OperationFailedException {
		checkGlobalCode(json);
		checkFlag(json);
		WeixinPayParamEntity entity = new WeixinPayParamEntity();
		entity.setCode(json.getString("code"));
		entity.setFlag(json.getString("flag"));
		entity.setMessage(json.getString("message"));
		entity.setPayParam(json.getString("payParam"));
		entity.setAppId(json.getString("appId"));
		entity.setAppKey(json.getString("appKey"));
		entity.setPartnerId(json.getString("partnerId"));
		entity.setPrepayId(json.getString("prepayId"));
		entity.setNonceStr(json.getString("nonceStr"));
		entity.setTimeStamp(json.getString("timeStamp"));
		return entity;
	}

	/**
	 * Returns true whenever checkGlobalCode passes; every failure surfaces as an exception rather
	 * than as false.
	 */
	@Override
	public boolean parseUploadHeadImage(JSONObject result)
			throws JSONException, OperationFailedException {
		checkGlobalCode(result);
		return true;
	}

	/**
	 * Every field uses opt methods, so missing paging numbers become 0 and missing texts become
	 * empty strings. "patientCount" is kept as text, and only the "items" array itself must exist.
	 */
	@Override
	public PageItemResult<SearchDoctorEntity> parseSearchDoctor(JSONObject object)
			throws JSONException, OperationFailedException {
		checkGlobalCode(object);
		PageItemResult<SearchDoctorEntity> result = new PageItemResult<SearchDoctorEntity>();
		result.setPageNo(object.optInt("pageNo"));
		result.setPageSize(object.optInt("pageSize"));
		result.setPageCount(object.optInt("pageCount"));
		result.setRecordCount(object.optInt("recordCount"));
		JSONArray items = object.optJSONArray("items");
		List<SearchDoctorEntity> list = new ArrayList<SearchDoctorEntity>();
		for(int i = 0; i < items.length(); i++) {
			JSONObject json = items.getJSONObject(i);
			SearchDoctorEntity entity = new SearchDoctorEntity();
			entity.setDoctorId(json.optString("doctorId"));
			entity.setDoctorName(json.optString("doctorName"));
			entity.setDoctorPhoto(json.optString("doctorPhoto"));
			entity.setDocotrTechicalTitle(json.optString("doctorTechnicalTitle"));
			entity.setDoctorAcademicTitle(json.optString("doctorAcademicTitle"));
			entity.setDoctorFeature(json.optString("feature"));
			entity.setHospDeptId(json.optString("departmentId"));
			entity.setHospDeptName(json.optString("departmentName"));
			entity.setHospitailId(json.optString("hospitalId"));
			entity.setHospitalName(json.optString("hospitalName"));
			entity.setPatientNum(json.optString("patientCount"));
			entity.setDoctorHaoyuanStatus(json.optInt("doctorHaoyuanStatus"));
			entity.setTeamName(json.optString("teamName"));
			list.add(entity);
		}
		result.setList(list);
		return result;
	}

	/**
	 * Tolerant like parseSearchDoctor. clinicFee and clinicDate stay strings here, while the
	 * AppointmentOrder parsers convert them to an int and a date.
	 */
	@Override
	public PageItemResult<MyOrderEntity> parseMyorders(JSONObject object) throws JSONException,
			OperationFailedException {
		checkGlobalCode(object);
		PageItemResult<MyOrderEntity> result = new PageItemResult<MyOrderEntity>();
		result.setPageNo(object.optInt("pageNo"));
		result.setPageSize(object.optInt("pageSize"));
		result.setPageCount(object.optInt("pageCount"));
		result.setRecordCount(object.optInt("recordCount"));
		JSONArray items = object.optJSONArray("items");
		List<MyOrderEntity> list = new ArrayList<MyOrderEntity>();
		for(int i = 0; i < items.length(); i++) {
			JSONObject json = items.getJSONObject(i);
			MyOrderEntity entity = new MyOrderEntity();
			entity.setName(json.optString("name"));
			entity.setOrderNo(json.optString("orderNo"));
			entity.setOrderStatus(json.optString("orderStatus"));
			entity.setExpertAcademicTitle(json.optString("expertAcademicTitle"));
			entity.setExpertId(json.optString("expertId"));
			entity.setExpertName(json.optString("expertName"));
			entity.setExpertPhoto(json.optString("expertPhoto"));
			entity.setExpertTechicalTitle(json.optString("expertTechicalTitle"));
			entity.setHospitalId(json.optString("hospitalId"));
			entity.setHospitalName(json.optString("hospitalName"));
			entity.setHospDeptId(json.optString("hospDeptId"));
			entity.setHospDeptName(json.optString("hospDeptName"));
			entity.setCreatedTime(json.optString("createdTime"));
			entity.setClinicTime(json.optString("clinicTime"));
			entity.setClinicFee(json.optString("clinicFee"));
			entity.setClinicDate(json.optString("clinicDate"));
			entity.setAction(json.optInt("action"));
			list.add(entity);
		}
		result.setList(list);
		return result;
	}

	/**
	 * Both checks have already thrown for any nonzero flag, so a normal return gives 0.
	 */
	@Override
	public Integer parseResendMsg(JSONObject object) throws JSONException,
			OperationFailedException {
		checkGlobalCode(object);
		checkFlag(object);
		return object.optInt("flag");
	}

	/**
	 * Card entries carry long ids for the record and the patient, plus hospital id, card number
	 * and card type.
	 */
	@Override
	public List<JiuZhenKaEntity> parseJiuZhenkaList(JSONObject json)
			throws JSONException, OperationFailedException {
		checkGlobalCode(json);
		checkFlag(json);
		ArrayList<JiuZhenKaEntity> list = new ArrayList<JiuZhenKaEntity>();
		JSONArray array = json.optJSONArray("items");
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			JiuZhenKaEntity entity = new JiuZhenKaEntity();
			entity.setId(obj.getLong("id"));
			entity.setHospitalId(obj.getString("hospitalId"));
			entity.setPatientId(obj.getLong("patientId"));
			entity.setCardNo(obj.getString("cardNo"));
			entity.setCardType(obj.getInt("cardType"));
			list.add(entity);
		}
		return list;
	}

	/**
	 * Returns the last used card number, or an empty string when "cardNo" is missing.
	 */
	@Override
	public String parseLastUsedClinic(JSONObject json) throws JSONException,
			OperationFailedException {
		checkGlobalCode(json);
		checkFlag(json);
		String cradNo = json.optString("cardNo");
		return cradNo;
	}

	/**
	 * Returns the "url" value, or an empty string when it is missing.
	 */
	@Override
	public String parseMyAdd(JSONObject json) throws JSONException,
			OperationFailedException {
		checkGlobalCode(json);
		checkFlag(json);
		return json.optString("url");
	}

	/**
	 * Same as parseMyAdd, for the application request.
	 */
	@Override
	public String parseMyAddApplyFor(JSONObject json) throws JSONException,
			OperationFailedException {
		checkGlobalCode(json);
		checkFlag(json);
		return json.optString("url");
	}
	
	/**
	 * Same url extraction as parseMyAdd, for the health guide page.
	 */
	@Override
	public String parseHealthGuideUrl(JSONObject json) throws JSONException,
			OperationFailedException {
		checkGlobalCode(json);
		checkFlag(json);
		String url = json.optString("url");
		return url;
	}
	
	/**
	 * Returns 0 whenever the code check passes; failures throw.
	 */
	@Override
	public int parseJkkPay(JSONObject object) throws JSONException,
			OperationFailedException {
		checkGlobalCode(object);
		return 0;
	}
	
	/**
	 * A missing "items" leaves an empty list. reportType and markRead default to 1 when absent,
	 * while reportId and reportName are required.
	 */
	@Override
	public MyReportListEntity parseMyReportList(JSONObject object)
			throws JSONException, OperationFailedException {
		checkGlobalCode(object);
		checkFlag(object);
		MyReportListEntity entity = new MyReportListEntity();
		entity.setRecordCount(object.optInt("recordCount"));
		entity.setUserName(object.optString("userName"));
		ArrayList<MyReportEntity>  list = new ArrayList<MyReportEntity>();
		JSONArray array = object.optJSONArray("items");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				MyReportEntity item = new MyReportEntity();
				item.setReportId(obj.getString("reportId"));
				item.setReportName(obj.getString("reportName"));
				item.setReportTime(obj.optString("reportTime"));
				item.setReportType(obj.optInt("reportType",1));
				item.setMarkRead(obj.optInt("markRead",1));
				list.add(item);
			}
		}
		entity.setItems(list);
		return entity;
	}


	/**
	 * checkGlobalCode already throws for a nonzero flag, so a normal return gives 0. A reply
	 * without "flag" passes checkGlobalCode but then throws JSONException here.
	 */
	@Override
	public int parseSendCheckCode(JSONObject object) throws JSONException,
			OperationFailedException {
		checkGlobalCode(object);
		return object.getInt("flag");
	}
	
	/**
	 * fileItemPath is required, and isStore defaults to 1 when missing.
	 */
	@Override
	public MyReportDetailEntity parseMyReportDetail(JSONObject object)
			throws JSONException, OperationFailedException {
		checkGlobalCode(object);
		checkFlag(object);
		MyReportDetailEntity entity = new MyReportDetailEntity();
		entity.setFileItemPath(object.getString("fileItemPath"));
		entity.setIsStore(object.optInt("isStore",1));
		return entity;
	}
	
	@Override
	public MyReportDetailEntity parseGetCheckUpReportReportDetail(JSONObject object)
			throws JSONException, OperationFailedException {
		// The nested "checkupReportPicItem" object must exist, and it is looked up again for each
		// field. Its fileItemPath and isStore are required once the branch is taken.
		MyReportDetailEntity entity;
		checkGlobalCode(object);
		checkFlag(object);
		if (object.getJSONObject("checkupReportPicItem").optString ( "fileItemPath" )!=null) {
			entity = new MyReportDetailEntity();
			entity.setFileItemPath(object.getJSONObject("checkupReportPicItem").getString("fileItemPath"));
		 	entity.setIsStore(object.getJSONObject("checkupReportPicItem").getInt("isStore"));
		}else {
			entity = null;
		}
		return entity;
	}

	@Override
	public void parseReportCollect(JSONObject object) throws JSONException,
			OperationFailedException {
		checkGlobalCode(object);
		checkFlag(object);
	}
	

	/**
	 * Collects each entry's "name" as a hint string; a missing "items" gives an empty list.
	 */
	@Override
	public List<String> parseSearchHint(JSONObject object)
			throws JSONException, OperationFailedException {
		checkGlobalCode(object);
		checkFlag(object);
		JSONArray array = object.optJSONArray("items");
		List<String> list = new ArrayList<String>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				String s = obj.optString("name");
				list.add(s);
			}
			return list;
		} else {
			return list;
		}
	}

	/**
	 * Each entry is built by HomeBannerEntity.parseJson from the element fetched with
	 * optJSONObject; a missing "items" gives an empty list.
	 */
	@Override
	public List<HomeBannerEntity> parseBanner(JSONObject object)
			throws JSONException, OperationFailedException {
		checkGlobalCode(object);
		checkFlag(object);
		List<HomeBannerEntity> list = new ArrayList<HomeBannerEntity>();
		JSONArray array = object.optJSONArray("items");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.optJSONObject(i);
				HomeBannerEntity entity = HomeBannerEntity.parseJson(json);
			    list.add(entity);
			}
			return list;
		}else{
			return list;
		}
	}
	
	@Override
	public SurveyEntity parseSurvey(JSONObject object) throws JSONException,
			OperationFailedException {
		// The result objects are created before the checks. A failed reply discards them, because
		// the checks throw before they are returned.
		SurveyEntity entity = new SurveyEntity();
		List<SurveyListEntity> list = new ArrayList<SurveyListEntity>();
		checkGlobalCode(object);
		checkFlag(object);
		// code, flag and message are copied through optString, so missing ones become empty
		// strings. The "items" array below must be present.
		entity.setCode(object.optString("code"));
		entity.setFlag(object.optString("flag"));
		entity.setMessage(object.optString("message"));
		JSONArray array = object.optJSONArray("items");
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.optJSONObject(i);
			SurveyListEntity listEntity = new SurveyListEntity();
			listEntity.setCategory(json.optInt("category"));
			listEntity.setHospitalId(json.optString("hospitalId"));
			listEntity.setId(json.optLong("id"));
			listEntity.setIsDelete(json.optInt("isDelete"));
			listEntity.setSortCode(json.optInt("sortCode"));
			listEntity.setTitle(json.optString("title"));
			listEntity.setUrl(json.optString("url"));
			list.add(listEntity);
		}
		entity.setItems(list);
		return entity;
	}

	@Override
	public DepartmentDetailEntity parseDepartmentDetail(JSONObject object)
			throws JSONException, OperationFailedException {
		// All fields are optional, and "expetrtCount" is looked up with exactly that spelling.
		checkGlobalCode(object);
		checkFlag(object);
		DepartmentDetailEntity departEntity = new DepartmentDetailEntity();
		departEntity.setHospDeptId(object.optString("hospDeptId"));
		departEntity.setHospDeptName(object.optString("hospDeptName"));
		departEntity.setHospitalId(object.optString("hospitalId"));
		departEntity.setHospDeptRule(object.optString("hospDeptRule"));
		departEntity.setStdDeptId(object.optString("stdDeptId"));
		departEntity.setStdDeptName(object.optString("stdDeptName"));
		departEntity.setCategory(object.optString("category"));
		departEntity.setSubCategory(object.optString("subCategory"));
		departEntity.setFeatureFlag(object.optInt("featureFlag"));
		departEntity.setRecommType(object.optInt("recommType"));
		departEntity.setExpetrtCount(object.optInt("expetrtCount"));
		return departEntity;
	}

	/**
	 * Returns the required "payType" number after both checks.
	 */
	@Override
	public int parsePayTypes(JSONObject object) throws JSONException,
			OperationFailedException {
		checkGlobalCode(object);
		checkFlag(object);
		return object.getInt("payType");
	}

	/**
	 * checkGlobalCode already throws for a nonzero flag, so this returns true whenever it returns
	 * at all.
	 */
	@Override
	public boolean parseAddPatientCard(JSONObject object)
			throws JSONException, OperationFailedException {
		checkGlobalCode(object);
		int flag = object.optInt("flag", 0);
		return flag == 0;
	}

	@Override
	public  List<SurgeryEntity> parseGetSurgeryList(JSONObject object)
			throws JSONException, OperationFailedException {
		checkGlobalCode(object);
		checkFlag(object);
		// A missing "items" gives an empty list. Surgery id, time, patient and status all use opt
		// defaults.
		ArrayList<SurgeryEntity> list = new ArrayList<SurgeryEntity>();
		JSONArray array = object.optJSONArray("items");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.optJSONObject(i);
				SurgeryEntity surgeryEntity = new SurgeryEntity();
				surgeryEntity.setSurgeryId(json.optLong("surgeryId"));
				surgeryEntity.setSurgeryName(json.optString("surgeryName"));
				surgeryEntity.setSurgeryTime(json.optString("surgeryTime"));
				surgeryEntity.setPatientName(json.optString("patientName"));
				surgeryEntity.setStatus(json.optInt("status"));
				list.add(surgeryEntity);
			}
			return list;
		}else{
			return list;
		}
	}

	/**
	 * Tests the flag as text: a flag of 0 gives true, while a missing flag yields an empty string
	 * and therefore false, although checkGlobalCode accepted it.
	 */
	@Override
	public boolean parseDeleteSurgery(JSONObject object) throws JSONException,
			OperationFailedException {
		checkGlobalCode(object);
		String flag = object.optString("flag");
		return "0".equals(flag);
	}

	/**
	 * Same flag-as-text test as parseDeleteSurgery, for a card verification reply.
	 */
	@Override
	public boolean parseVerifyCard(JSONObject object) throws JSONException,
			OperationFailedException {
		checkGlobalCode(object);
		String flag = object.optString("flag");
		return "0".equals(flag);
	}

	@Override
	//名医搜索-查询团队
	public AssembleSearchRsVOEntity parseSearchExpertTeam(JSONObject object)
			throws JSONException, OperationFailedException {
		// Reads "assembleSearchRsVO" and its "moduleShowRuleList", both of which must be present.
		// Each rule's module, sort, isView and hasMore fall back to empty or 0. When "expertGroup"
		// is absent, an empty ExpertGroup is still set, so callers get a non-null group with unset
		// fields.
		checkGlobalCode(object);
		checkFlag(object);
		AssembleSearchRsVOEntity assembleSearchRsVOEntity = new AssembleSearchRsVOEntity();
		JSONObject assembleSearchRsVO = object.optJSONObject("assembleSearchRsVO");
		JSONArray moduleShowRuleList = assembleSearchRsVO.optJSONArray("moduleShowRuleList");
		ArrayList<AssembleSearchRsVOEntity.ModuleShowRule> listModuleShowRuleList =
				new ArrayList<AssembleSearchRsVOEntity.ModuleShowRule>();
		for (int i = 0; i < moduleShowRuleList.length(); i++) {
			String module = moduleShowRuleList.getJSONObject(i).
					optString("module");
			int sort = moduleShowRuleList.getJSONObject(i).
					optInt("sort");
			int isView = moduleShowRuleList.getJSONObject(i).
					optInt("isView");
			int hasMore = moduleShowRuleList.getJSONObject(i).
					optInt("hasMore");
			AssembleSearchRsVOEntity.ModuleShowRule moduleShowRule =
					assembleSearchRsVOEntity.new ModuleShowRule();
			moduleShowRule.setModule(module);
			moduleShowRule.setSort(sort);
			moduleShowRule.setIsView(isView);
			moduleShowRule.setHasMore(hasMore);
			moduleShowRule.setHasMore(hasMore);
			listModuleShowRuleList.add(moduleShowRule);
		}
		assembleSearchRsVOEntity.setModuleShowRuleList(listModuleShowRuleList);		
		AssembleSearchRsVOEntity.ExpertGroup group = assembleSearchRsVOEntity.new ExpertGroup();
		// Looks up "assembleSearchRsVO" again instead of reusing the local object; both refer to
		// the same object.
		JSONObject expertGroup = object.optJSONObject("assembleSearchRsVO").optJSONObject("expertGroup");
		if (expertGroup != null) {
			long teamId = expertGroup.optLong("teamId");
			String teamName = expertGroup.optString("teamName");
			String teamIntroduction = expertGroup.optString("teamIntroduction");
			String url = expertGroup.optString("url");
			String leadDoctorId = expertGroup.optString("leadDoctorId");
			String leadDoctorPhoto = expertGroup.optString("leadDoctorPhoto");
			int number = expertGroup.optInt("number");
			group.setTeamId(teamId);
			group.setTeamName(teamName);
			group.setTeamIntroduction(teamIntroduction);
			group.setUrl(url);
			group.setLeadDoctorId(leadDoctorId);
			group.setLeadDoctorPhoto(leadDoctorPhoto);
			group.setNumber(number);
			// "memberList" and "diseaseList" must be present whenever "expertGroup" is. Each
			// member and disease takes its text fields with empty defaults.
			JSONArray memberList = expertGroup.optJSONArray("memberList");
			ArrayList<AssembleSearchRsVOEntity.Member> listMemberList =
					new ArrayList<AssembleSearchRsVOEntity.Member>();
			for (int i = 0; i < memberList.length(); i++) {
				AssembleSearchRsVOEntity.Member member = assembleSearchRsVOEntity.new Member();
				String doctorId = memberList.getJSONObject(i).optString("doctorId");
				String doctorName = memberList.getJSONObject(i).optString("doctorName");
				String doctorPhoto = memberList.getJSONObject(i).optString("doctorPhoto");
				member.setDoctorId(doctorId);
				member.setDoctorName(doctorName);
				member.setDoctorPhoto(doctorPhoto);
				listMemberList.add(member);
			}
			group.setMemberList(listMemberList);	
			JSONArray diseaseList = expertGroup.optJSONArray("diseaseList");
			ArrayList<AssembleSearchRsVOEntity.Disease> listDiseaseList =
					new ArrayList<AssembleSearchRsVOEntity.Disease>();
			for (int i = 0; i < diseaseList.length(); i++) {
				AssembleSearchRsVOEntity.Disease disease = assembleSearchRsVOEntity.new Disease();
				String diseaseId = diseaseList.getJSONObject(i).optString("diseaseId");
				String diseaseName = diseaseList.getJSONObject(i).optString("diseaseName");
				disease.setDiseaseId(diseaseId);
				disease.setDiseaseName(diseaseName);
				listDiseaseList.add(disease);
			}
			group.setDiseaseList(listDiseaseList);	
		}
		assembleSearchRsVOEntity.setExpertGroup(group);	
		return assembleSearchRsVOEntity;
	}

	/**
	 * Three levels: "weekDatas" entries with a weekday number, each holding "timeDatas" slots,
	 * each holding "datas". Department objects are reused here to carry expertId and expertName.
	 */
	@Override
	public List<GeneralDepartmentSchedulings> parseGetHospDeptScheduling(JSONObject result) throws JSONException, OperationFailedException {
		checkGlobalCode(result);
		List<GeneralDepartmentSchedulings> generalList = new ArrayList<GeneralDepartmentSchedulings>();
		JSONArray generalArray = result.optJSONArray("weekDatas");
		for (int i = 0; i < generalArray.length(); i++) {
			GeneralDepartmentSchedulings generalDepartment = new GeneralDepartmentSchedulings();
			List<DepartmentScheduling> list = new ArrayList<DepartmentScheduling>();
			JSONObject generalObj = generalArray.getJSONObject(i);
			generalDepartment.setWeekday(generalObj
					.getInt("week"));
			JSONArray array = generalObj
					.optJSONArray("timeDatas");
			for (int j = 0; j < array.length(); j++) {
				JSONObject jo = array.getJSONObject(j);
				DepartmentScheduling department = new DepartmentScheduling();
				department.setTimeType(jo.getInt("timeType"));
				department.setTimeTypeName(jo.getString("timeTypeName"));
				// haveShift is kept as a number, and the slot's expert list is still parsed
				// whatever its value.
				department.setHaveShift(jo.getInt("haveShift"));
				JSONArray ary = jo.optJSONArray("datas");
				List<Department> dlist = new ArrayList<Department>();
				for (int k = 0; k < ary.length(); k++) {
					JSONObject j1 = ary.getJSONObject(k);
					Department department2 = new Department();
					department2.setDepartmentId(j1
							.optString("expertId"));
					department2.setDepartmentName(j1
							.optString("expertName"));
					dlist.add(department2);
				}
				department.setDatas(dlist);
				list.add(department);
			}
			generalDepartment.setDepartmentList(list);
			generalList.add(generalDepartment);
		}
		return generalList;
	}

	/**
	 * The "data" array is required through getJSONArray. Each file's fields are optional, and
	 * fileSize is kept as text.
	 */
	@Override
	public List<FileDetail> parseConsultAttachUpload(JSONObject object) throws JSONException, OperationFailedException {
		checkGlobalCode(object);
		checkFlag(object);
		List<FileDetail> fileDetails = new ArrayList<FileDetail>();
		JSONArray jsonArray = object.getJSONArray("data");
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			FileDetail fileDetail = new FileDetail();
			fileDetail.setUuid(jsonObject.optString("uuid"));
			fileDetail.setFilePath(jsonObject.optString("filePath"));
			fileDetail.setFileHostUrl(jsonObject.optString("fileHostUrl"));
			fileDetail.setAimFileName(jsonObject.optString("aimFileName"));
			fileDetail.setOriFileName(jsonObject.optString("oriFileName"));
			fileDetail.setFileSize(jsonObject.optString("fileSize"));
			fileDetail.setFileExt(jsonObject.optString("fileExt"));
			fileDetails.add(fileDetail);
		}
		return fileDetails;
	}
}
