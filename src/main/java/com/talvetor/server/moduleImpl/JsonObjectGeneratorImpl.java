/*
 * Builds the JSON request bodies for the client's server calls, one method per call, each
 * implementing a method of IJsonObjectGenerator. Every method creates a new JSONObject, copies its
 * arguments or the getters of a passed entity into fixed key names, and returns it. The class
 * keeps no fields, so calls share no state and need no particular order. Password arguments go
 * through the Security helpers before they are stored. Order and contact builders read nested
 * entity objects, so those parts must be non-null. With org.json's put, a null value removes the
 * key, so a null string argument leaves that key out of the body.
 */
package com.talvetor.server.moduleImpl;

import com.talvetor.server.entity.ContactEntity;
import com.talvetor.server.entity.NameValuePair;
import com.talvetor.server.entity.OrderSubmitEntity;
import com.talvetor.server.entity.OrderType;
import com.talvetor.server.entity.PersonalInfo;
import com.talvetor.server.module.IJsonObjectGenerator;
import com.talvetor.server.util.Security;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类描述 生成接口请求所需的{@link JSONObject}
 * @see IJsonObjectGenerator
 */
public class JsonObjectGeneratorImpl implements IJsonObjectGenerator {

	/**
	 * The user name goes under loginId, not a name key. The password is stored only after
	 * Security.rsaEncrypt, so the raw value never enters the object.
	 */
	@Override
	public JSONObject registerGenerator(String userName, String pwd,
			String checkCode) throws JSONException {
		JSONObject jObj = new JSONObject();
		jObj.put("loginId", userName);

		String rsaPwd = Security.rsaEncrypt(pwd);
		jObj.put("password", rsaPwd);
		jObj.put("checkCode", checkCode);

		return jObj;
	}

	/**
	 * Sends the phone number with the type as a plain JSON number, for example
	 * {"mobile":"...","type":1} when type is 1.
	 */
	@Override
	public JSONObject getCheckCodeGenerator(String phoneNum, int type)
			throws JSONException {
		JSONObject jObj = new JSONObject();
		jObj.put("mobile", phoneNum);
		jObj.put("type", type);
		return jObj;
	}

	/**
	 * This overload writes the mobile and puts shiftCaseId under the key extend, not shiftCaseId,
	 * so the receiving side reads it by that name.
	 */
	@Override
	public JSONObject getCheckCodeGenerator(String phoneNum, int type,
			String hospitailId, String shiftCaseId) throws JSONException {
		JSONObject jObj = new JSONObject();
		jObj.put("mobile", phoneNum);
		jObj.put("extend", shiftCaseId);
		return jObj;
	}

  /**
   * Sends mobile, checkCode and type together in one body, with type kept as an int.
   */
  @Override
  @Deprecated
	public JSONObject verifyCheckCodeGenerator(String phoneNum, String checkCode,
			int type) throws JSONException {
		JSONObject jObj = new JSONObject();
		jObj.put("mobile", phoneNum);
		jObj.put("checkCode", checkCode);
		jObj.put("type", type);

		return jObj;
	}

	/**
	 * This body and the one from checkFindPwdCodeGenerator are identical, mobile plus checkCode,
	 * so nothing in the JSON tells the two checks apart.
	 */
	@Override
	public JSONObject checkRegCodeGenerator(String phoneNum, String checkCode)
			throws JSONException {
		JSONObject jObj = new JSONObject();
		jObj.put("mobile", phoneNum);
		jObj.put("checkCode", checkCode);
		return jObj;
	}

	@Override
	public JSONObject checkFindPwdCodeGenerator(String phoneNum,
			String checkCode) throws JSONException {
		JSONObject jObj = new JSONObject();
		jObj.put("mobile", phoneNum);
		jObj.put("checkCode", checkCode);
		return jObj;
	}

	/**
	 * Pairs the phone and its verification code with the new password, which is RSA-encrypted
	 * through the same helper used at registration.
	 */
	@Override
	public JSONObject resetPwdGenerator(String phoneNum, String checkCode,
			String pwd) throws JSONException {
		JSONObject jObj = new JSONObject();
		jObj.put("mobile", phoneNum);
		jObj.put("checkCode", checkCode);

		String rsaPwd = Security.rsaEncrypt(pwd);
		jObj.put("password", rsaPwd);
		return jObj;
	}

	/**
	 * Unlike register, reset and modify, which call Security.rsaEncrypt, login passes the password
	 * through Security.encrypt, a different helper. A change to one password path does not carry
	 * over to the other.
	 */
	@Override
	public JSONObject loginGenerator(String userName, String pwd)
			throws JSONException {
		JSONObject jObj = new JSONObject();
		jObj.put("loginId", userName);
		jObj.put("password", Security.encrypt(pwd));

		return jObj;
	}

	/**
	 * Returns an empty object, so this request is sent as {} with no parameters.
	 * getHospDetailGenerator and getSubHospitalEntityGenerator do the same.
	 */
	@Override
	public JSONObject getProvinces() {
		JSONObject jObj = new JSONObject();
		return jObj;
	}

	@Override
	public JSONObject getAreaChildsGenerator(String areaId)
			throws JSONException {
		JSONObject jObj = new JSONObject();
		jObj.put("areaId", areaId);
		return jObj;
	}

	/**
	 * The two getHospDeptGenerator overloads differ only in the int haoyuan key. This one always
	 * writes it, even when it is 0.
	 */
	@Override
	public JSONObject getHospDeptGenerator(String hospitalId, int haoyuan)
			throws JSONException {
		JSONObject jObj = new JSONObject();
		jObj.put("hospitalId", hospitalId);
		jObj.put("haoyuan", haoyuan);
		return jObj;
	}

	@Override
	public JSONObject getHospDeptGenerator(String hospitalId)
			throws JSONException {
		JSONObject jObj = new JSONObject();
		jObj.put("hospitalId", hospitalId);
		return jObj;
	}

	/**
	 * Both cycle ints are always written. If expertId is null, org.json drops that key and only
	 * hospDeptId and the cycle numbers remain.
	 */
	@Override
	public JSONObject getShiftTableGenerator(String hospDeptId,
			String expertId, int cycleSeq, int cycleDays) throws JSONException {
		JSONObject jObj = new JSONObject();
		jObj.put("expertId", expertId);
		jObj.put("hospDeptId", hospDeptId);
		jObj.put("cycleSeq", cycleSeq);
		jObj.put("cycleDays", cycleDays);
		return jObj;
	}

	/**
	 * The pageNum argument is sent as pageNo, and a null q or areaId drops that key.
	 */
	@Override
	public JSONObject queryHospListGenerator(String q, int pageNum,
			int pageSize, String areaId, int sortType) throws JSONException {
		JSONObject jObj = new JSONObject();
		jObj.put("q", q);
		jObj.put("pageNo", pageNum);
		jObj.put("pageSize", pageSize);
		jObj.put("areaId", areaId);
		jObj.put("sortType", sortType);
		// 默认搜索距离
		jObj.put("distance", 10000000);
		return jObj;
	}

	@Override
	public JSONObject getHospDetailGenerator() throws JSONException {
		JSONObject jObj = new JSONObject();
		return jObj;
	}

	/**
	 * The deptId argument is sent under hospDeptId, and the page number is sent as pageNo.
	 */
	@Override
	public JSONObject getDoctListGenerator(int currPageNum, int pageSize,
			String deptId) throws JSONException {
		JSONObject jObj = new JSONObject();
		jObj.put("pageNo", currPageNum);
		jObj.put("pageSize", pageSize);
		jObj.put("hospDeptId", deptId);
		return jObj;
	}

	/**
	 * Same body as the overload above, with the search text added under q.
	 */
	@Override
	public JSONObject getDoctListGenerator(String queryStr, int currPageNum,
			int pageSize, String deptId) throws JSONException {
		JSONObject jObj = new JSONObject();
		jObj.put("pageNo", currPageNum);
		jObj.put("q", queryStr);
		jObj.put("pageSize", pageSize);
		jObj.put("hospDeptId", deptId);
		return jObj;
	}

	/**
	 * Here the department goes under departmentId rather than the hospDeptId key that the other
	 * builders use.
	 */
	@Override
	public JSONObject getDoctDetailGenerator(String doctId, String hospDeptId)
			throws JSONException {
		JSONObject jObj = new JSONObject();
		jObj.put("doctorId", doctId);
		jObj.put("departmentId", hospDeptId);
		return jObj;
	}

	/**
	 * Flattens an OrderSubmitEntity into the order body. Optional parts are added only when
	 * present, and the required data list becomes a nested array.
	 */
	@Override
	public JSONObject submitOrderGenerator(OrderSubmitEntity entity)
			throws JSONException {
		JSONObject jObj = new JSONObject();
		jObj.put("hospDeptId", entity.getDeptId());
		jObj.put("hospitalId", entity.getHospitalId());
		jObj.put("shiftCaseId", entity.getShiftCaseId());
		jObj.put("expertId", entity.getExpertId());
		jObj.put("timeSectionId", entity.getTimeSectionId());
		jObj.put("timeSection", entity.getTimeSectionValue());
		jObj.put("visitType", entity.getVisitTypeId());
		jObj.put("backupMobile", entity.getBackupMobile());
		jObj.put("payType", entity.getPayType());
		jObj.put("checkCode", entity.getCheckCode());
		// getPatientEntity() must be non-null, because its id is read directly and a missing
		// patient throws a NullPointerException here.
		jObj.put("patientId", entity.getPatientEntity().getId());

		// The escort is optional: when it is null, none of the three escort keys appear in the
		// body.
		if (entity.getEscortEntity() != null) {
			jObj.put("escortName", entity.getEscortEntity().getName());
			jObj.put("escortCert", entity.getEscortEntity().getCardNo());
			jObj.put("escortMobile", entity.getEscortEntity().getMobile());
		}

		// Each NameValuePair becomes {"name":...,"value":...}, in list order. Two pairs give a
		// two-element array. An empty list still sends "requiredDatas":[], but a null list throws
		// at size().
		JSONArray jArray = new JSONArray();
		for (int i = 0; i < entity.getRequiredDatas().size(); i++) {
			JSONObject dynamicData = new JSONObject();
			NameValuePair pair = entity.getRequiredDatas().get(i);
			dynamicData.put("name", pair.getName());
			dynamicData.put("value", pair.getValue());
			jArray.put(dynamicData);
		}

		jObj.put("requiredDatas", jArray);
		return jObj;
	}

	/**
	 * The content text is sent under orderMsg, not content.
	 */
	@Override
	public JSONObject sendMessageGenerator(String phone, String content)
			throws JSONException {
		JSONObject jObj = new JSONObject();
		jObj.put("mobile", phone);
		jObj.put("orderMsg", content);
		return jObj;
	}

	/**
	 * getRelation() and getGender() must be non-null, since only their ids are sent, under
	 * relation and sex. This builder also sends age and isDefault, which addContactByVerifyCode
	 * leaves out.
	 */
	@Override
	public JSONObject addContactGenerator(ContactEntity entity)
			throws JSONException {
		JSONObject jObj = new JSONObject();
		jObj.put("name", entity.getName());
		jObj.put("cardNo", entity.getCardNo());
		jObj.put("mobile", entity.getMobile());
		jObj.put("provinceId", entity.getProvinceId());
		jObj.put("cityId", entity.getCityId());
		jObj.put("areaId", entity.getAreaId());
		jObj.put("address", entity.getAddress());
		jObj.put("relation", entity.getRelation().getId());
		jObj.put("birthday", entity.getBirthday());
		jObj.put("sex", entity.getGender().getId());
		jObj.put("age", entity.getAge());
		jObj.put("healthCard", entity.getHealthCard());
		
		// 是否为标准联系人
		jObj.put("isDefault", entity.getIsDefault());
		return jObj;
	}

	/**
	 * hasOrder is stored as a JSON boolean, true or false, not as a number.
	 */
	@Override
	public JSONObject queryDoctHospResListGenerator(String q,
			int currentPageNum, int pageSize, String areaId, boolean hasOrder)
			throws JSONException {
		JSONObject jObj = new JSONObject();
		jObj.put("q", q);
		jObj.put("hasOrder", hasOrder);
		jObj.put("areaId", areaId);
		jObj.put("pageNo", currentPageNum);
		jObj.put("pageSize", pageSize);
		return jObj;
	}

	/**
	 * Narrows the same kind of search to a hospital, with q and hasOrder plus hospitalId and no
	 * paging keys.
	 */
	@Override
	public JSONObject queryDoctDeptResListGenerator(String q, String hospId,
			boolean hasOrder) throws JSONException {
		JSONObject jObj = new JSONObject();
		jObj.put("q", q);
		jObj.put("hasOrder", hasOrder);
		jObj.put("hospitalId", hospId);
		return jObj;
	}

	/**
	 * Favourite bodies carry display names along with ids, so the name sent is whatever the caller
	 * passes.
	 */
	@Override
	public JSONObject addHospFavGenerator(String hospId, String hospName)
			throws JSONException {
		JSONObject jObj = new JSONObject();
		jObj.put("hospitalId", hospId);
		jObj.put("hospitalName", hospName);

		return jObj;
	}

	/**
	 * The department favourite includes the hospital name, but not the hospital id.
	 */
	@Override
	public JSONObject addDeptFavGenerator(String deptId, String deptName,
			String hospName) throws JSONException {
		JSONObject jObj = new JSONObject();
		jObj.put("hospDeptId", deptId);
		jObj.put("hospDeptName", deptName);
		jObj.put("hospitalName", hospName);
		return jObj;
	}

	/**
	 * The doctor favourite carries the doctor id and the doctor, department and hospital names.
	 */
	@Override
	public JSONObject addDoctFavGenerator(String doctId, String doctName,
			String deptName, String hospName) throws JSONException {
		JSONObject jObj = new JSONObject();
		jObj.put("doctorId", doctId);
		jObj.put("doctorName", doctName);
		jObj.put("hospDeptName", deptName);
		jObj.put("hospitalName", hospName);
		return jObj;
	}

	/**
	 * The old and new passwords are each encrypted separately before either is put, so the body
	 * never holds a raw password.
	 */
	@Override
	public JSONObject modifyPwdGenerator(String originPwd, String newPwd)
			throws JSONException {
		JSONObject jObj = new JSONObject();
		String rsaOldPwd = Security.rsaEncrypt(originPwd);
		String rsaNewPwd = Security.rsaEncrypt(newPwd);
		jObj.put("oldPwd", rsaOldPwd);
		jObj.put("newPwd", rsaNewPwd);
		return jObj;
	}

	/**
	 * Only content is always present. Empty or null phone and email are skipped rather than sent
	 * as "".
	 */
	@Override
	public JSONObject sendFeedbackGenerator(String content, String phone,
			String email, List<String> feedbackPic) throws JSONException {
		JSONObject jObj = new JSONObject();
		jObj.put("content", content);
		if (phone != null && phone.length() > 0) {
			jObj.put("mobile", phone);
		}

		if (email != null && email.length() > 0) {
			jObj.put("email", email);
		}

		// feedbackPic must be non-null. An empty list leaves the feedbackPic key out entirely,
		// while a non-empty list is copied string by string in order.
		if (feedbackPic.size() != 0) {
			JSONArray jArray = new JSONArray();
			for (String string : feedbackPic) {
				jArray.put(string);
			}
			jObj.put("feedbackPic", jArray);
		}
		return jObj;
	}

	/**
	 * Sends mobile, identity number and name on every call. Sex and checkCode are added only when
	 * they pass the checks below.
	 */
	@Override
	public JSONObject getUpdatePersonalInfoGenerator(PersonalInfo personalInfo,
			String code) throws JSONException {
		JSONObject jObj = new JSONObject();
		jObj.put("mobile", personalInfo.getMobile());
		jObj.put("identityNo", personalInfo.getIdentityCard());
		jObj.put("name", personalInfo.getUserName());

		int sex = personalInfo.getSex();
		// Only sex values 1 and 2 are sent. A value of 0, 3 or a negative number leaves the sex
		// key out.
		if (sex > 0 && sex < 3) {
			jObj.put("sex", sex);
		}

		// "".endsWith(code) is true only when code is empty, so this keeps non-empty codes. For
		// code "1234" it gives false, negated to true, and the code is added.
		if (code != null && !"".endsWith(code)) {
			jObj.put("checkCode", code);
		}

		return jObj;
	}

	/**
	 * Same body as getUpdatePersonalInfoGenerator, with the same sex range rule but never a
	 * checkCode.
	 */
	@Override
	public JSONObject getUpdatePersonalInfoGenerators(PersonalInfo personalInfo)
			throws JSONException {
		JSONObject jObj = new JSONObject();
		jObj.put("mobile", personalInfo.getMobile());
		jObj.put("identityNo", personalInfo.getIdentityCard());
		jObj.put("name", personalInfo.getUserName());

		int sex = personalInfo.getSex();
		if (sex > 0 && sex < 3) {
			jObj.put("sex", sex);
		}

		return jObj;
	}

	/**
	 * The flag picks the field set. When true, it sends id, mobile, sex, birthday, isDefault, name
	 * and cardNo, and getGender() must be non-null. When false, it sends only id, mobile and
	 * isDefault.
	 */
	@Override
	public JSONObject updateContactGenerator(ContactEntity contactEntity,
			boolean isPerfectContact) throws JSONException {
		JSONObject jObj = new JSONObject();
		if (isPerfectContact) {
			jObj.put("id", contactEntity.getId());
			jObj.put("mobile", contactEntity.getMobile());
			jObj.put("sex", contactEntity.getGender().getId());

			// 生日信息
			jObj.put("birthday", contactEntity.getBirthday());
			// 是否为标准联系人
			jObj.put("isDefault", contactEntity.getIsDefault());
			// 姓名和证件号
			jObj.put("name", contactEntity.getName());
			jObj.put("cardNo", contactEntity.getCardNo());
		} else {
			jObj.put("id", contactEntity.getId());
			jObj.put("mobile", contactEntity.getMobile());
			// 是否为标准联系人
			jObj.put("isDefault", contactEntity.getIsDefault());
		}

		return jObj;
	}

	/**
	 * Deleting a contact sends only its id under the generic key id.
	 */
	@Override
	public JSONObject deleteContactGenerator(String contactId)
			throws JSONException {
		JSONObject jObj = new JSONObject();
		jObj.put("id", contactId);
		return jObj;
	}

	/**
	 * The id argument is sent under orderNo, the same key that cancelOrderGenerator uses.
	 */
	@Override
	public JSONObject getAppointmentDetailGenerator(String id)
			throws JSONException {
		JSONObject jObj = new JSONObject();
		jObj.put("orderNo", id);
		return jObj;
	}

	@Override
	public JSONObject cancelOrderGenerator(String orderNo) throws JSONException {
		JSONObject jObj = new JSONObject();
		jObj.put("orderNo", orderNo);
		return jObj;
	}

	/**
	 * Produces the same body as getAreaChildsGenerator: the parent id goes under areaId.
	 */
	@Override
	public JSONObject getChildCityListGenerator(String parentAreaId)
			throws JSONException {
		JSONObject jObj = new JSONObject();
		jObj.put("areaId", parentAreaId);
		return jObj;
	}

	/**
	 * Looking up a contact sends only its id under the generic key id.
	 */
	@Override
	public JSONObject getContactDetailGenerator(String contactId)
			throws JSONException {
		JSONObject jObj = new JSONObject();
		jObj.put("id", contactId);
		return jObj;
	}

	/**
	 * The search key goes under q, next to an int limit on how many results to return.
	 */
	@Override
	public JSONObject getDeseaseHintGenerator(String key, int limit)
			throws JSONException {
		JSONObject jObj = new JSONObject();
		jObj.put("q", key);
		jObj.put("limit", limit);
		return jObj;
	}

	/**
	 * sort is fixed at 1 and cannot be changed by the caller. pageNumber is sent as pageNo.
	 */
	@Override
	public JSONObject getCommentsGenerator(String doctId, int pageSize,
			int pageNumber) throws JSONException {
		JSONObject jObj = new JSONObject();
		jObj.put("sort", 1);
		jObj.put("expertId", doctId);
		jObj.put("pageNo", pageNumber);
		jObj.put("pageSize", pageSize);
		return jObj;
	}

	/**
	 * Each of the three ids is sent under its own key: hospitalId, doctorId and hospDeptId.
	 */
	@Override
	public JSONObject getOrderRuleGenerator(String hospId, String deptId,
			String doctId) throws JSONException {
		JSONObject jObj = new JSONObject();
		jObj.put("hospitalId", hospId);
		jObj.put("doctorId", doctId);
		jObj.put("hospDeptId", deptId);
		return jObj;
	}

	/**
	 * The help type is sent as a number under typeId.
	 */
	@Override
	public JSONObject getHelpItemListGenerator(int typeId) throws JSONException {
		JSONObject jObj = new JSONObject();
		jObj.put("typeId", typeId);
		return jObj;
	}

	@Override
	public JSONObject deleteFavGenerator(String favId) throws JSONException {
		JSONObject jObj = new JSONObject();
		jObj.put("id", favId);
		return jObj;
	}

	/**
	 * The organ id is sent under partId, the same key that the three-argument overload uses.
	 */
	@Override
	public JSONObject getSymptomListGenerator(String organId)
			throws JSONException {
		JSONObject jObj = new JSONObject();
		jObj.put("partId", organId);
		return jObj;
	}

	/**
	 * The uuid is sent under symptomUuid.
	 */
	@Override
	public JSONObject getDiagnoseGenerator(String uuid) throws JSONException {
		JSONObject jObj = new JSONObject();
		jObj.put("symptomUuid", uuid);
		return jObj;
	}

	/**
	 * isSelect is passed through as a string, not as a JSON boolean, and ageType as an int.
	 */
	@Override
	public JSONObject getSymptomListGenerator(String diagnoseUuid,
			String isSelect, int ageType) throws JSONException {
		JSONObject jObj = new JSONObject();
		jObj.put("diagnoseUuid", diagnoseUuid);
		jObj.put("isSelect", isSelect);
		jObj.put("ageType", ageType);
		return jObj;
	}

	/**
	 * The card id is sent under certNo, together with the mobile.
	 */
	@Override
	public JSONObject getReportInfoGenerator(String cardId, String phoneNum)
			throws JSONException {
		JSONObject jObj = new JSONObject();
		jObj.put("mobile", phoneNum);
		jObj.put("certNo", cardId);
		return jObj;
	}

	/**
	 * The report id and type are both sent as strings.
	 */
	@Override
	public JSONObject getDetailReportInfoGenerator(String reportId,
			String reportType) throws JSONException {
		JSONObject jObj = new JSONObject();
		jObj.put("reportId", reportId);
		jObj.put("reportType", reportType);
		return jObj;
	}

	/**
	 * Plain paging body with the same two keys that addPage builds.
	 */
	@Override
	public JSONObject getAdviceListGenerator(int currentPageNum, int pageSize)
			throws JSONException {
		JSONObject jObj = new JSONObject();
		jObj.put("pageNo", currentPageNum);
		jObj.put("pageSize", pageSize);
		return jObj;
	}

	/**
	 * Only the article id goes into this body, under articleId.
	 */
	@Override
	public JSONObject getAdviceEnitiyGenerator(String adviceId,
			int mAdviceCurrentPageNum, int mAdvicePageCount)
			throws JSONException {
		JSONObject jObj = new JSONObject();
		jObj.put("articleId", adviceId);
		return jObj;
	}

	/* *******************挂号相关*********************************/
	@Override
	public JSONObject getShiftTableGeneratorForGuahao(String hospDeptId,
			String expertId) throws JSONException {
		// This registration schedule body has only department and expert, without the cycleSeq and
		// cycleDays that getShiftTableGenerator adds.
		JSONObject jObj = new JSONObject();
		jObj.put("hospDeptId", hospDeptId);
		jObj.put("expertId", expertId);
		return jObj;
	}

	/**
	 * Writes the same keys, null rules and requiredDatas array as submitOrderGenerator. Only the
	 * insertion order differs, and that order has no meaning in a JSON object.
	 */
	@Override
	public JSONObject submitOrderGeneratorForGuahao(OrderSubmitEntity entity)
			throws JSONException {
		JSONObject jObj = new JSONObject();
		jObj.put("hospitalId", entity.getHospitalId());
		jObj.put("hospDeptId", entity.getDeptId());
		jObj.put("expertId", entity.getExpertId());
		jObj.put("shiftCaseId", entity.getShiftCaseId());
		jObj.put("timeSectionId", entity.getTimeSectionId());
		jObj.put("timeSection", entity.getTimeSectionValue());
		jObj.put("visitType", entity.getVisitTypeId());
		jObj.put("backupMobile", entity.getBackupMobile());
		jObj.put("checkCode", entity.getCheckCode());
		jObj.put("patientId", entity.getPatientEntity().getId());
		jObj.put("payType", entity.getPayType());

		if (entity.getEscortEntity() != null) {
			jObj.put("escortName", entity.getEscortEntity().getName());
			jObj.put("escortCert", entity.getEscortEntity().getCardNo());
			jObj.put("escortMobile", entity.getEscortEntity().getMobile());
		}

		JSONArray jArray = new JSONArray();
		for (int i = 0; i < entity.getRequiredDatas().size(); i++) {
			JSONObject dynamicData = new JSONObject();
			NameValuePair pair = entity.getRequiredDatas().get(i);
			dynamicData.put("name", pair.getName());
			dynamicData.put("value", pair.getValue());
			jArray.put(dynamicData);
		}

		jObj.put("requiredDatas", jArray);
		return jObj;
	}

	/**
	 * Requests a code for a contact's phone, with the mobile as the only key.
	 */
	@Override
	public JSONObject getCheckCodeForContact(String mobile)
			throws JSONException {
		JSONObject jObj = new JSONObject();
		jObj.put("mobile", mobile);
		return jObj;
	}

  /**
   * Sends the contact id and the code, without any phone number.
   */
  @Override
  @Deprecated
	public JSONObject verifyCheckCodeForContact(String contactId,
			String checkCode) throws JSONException {
		JSONObject jObj = new JSONObject();
		jObj.put("contactId", contactId);
		jObj.put("checkCode", checkCode);
		return jObj;
	}

	/**
	 * Sends the same contact id and code, with the mobile added.
	 */
	@Override
	public JSONObject verifyCheckCodeForContactByMobile(String contactId,
			String checkCode, String mobile) throws JSONException {
		JSONObject jObj = new JSONObject();
		jObj.put("contactId", contactId);
		jObj.put("checkCode", checkCode);
		jObj.put("mobile", mobile);
		return jObj;
	}

	/**
	 * The one-argument overload sends the shift case alone. The two-argument overload adds the
	 * patientId.
	 */
	@Override
	public JSONObject getOrderInfoGenerator(String shiftCaseId)
			throws JSONException {
		JSONObject jObj = new JSONObject();
		jObj.put("shiftCaseId", shiftCaseId);
		return jObj;
	}

	@Override
	public JSONObject getOrderInfoGenerator(String shiftCaseId,
			String patientId) throws JSONException {
		JSONObject jObj = new JSONObject();
		jObj.put("shiftCaseId", shiftCaseId);
		jObj.put("patientId", patientId);
		return jObj;
	}

	/**
	 * The organ id goes under partId and sex under gender. No age key is written into this body.
	 */
	@Override
	public JSONObject getSymptomListGenerator(String organId, int sex,
			int ageType) throws JSONException {
		JSONObject jObj = new JSONObject();
		jObj.put("partId", organId);
		jObj.put("gender", sex);
		return jObj;
	}

	/**
	 * Builds the same contact fields as addContactGenerator, but adds checkCode and omits age and
	 * isDefault. getRelation() and getGender() must still be non-null.
	 */
	@Override
	public JSONObject addContactByVerifyCode(ContactEntity entity,
			String verifyCode) throws JSONException {
		JSONObject jObj = new JSONObject();
		jObj.put("name", entity.getName());
		jObj.put("cardNo", entity.getCardNo());
		jObj.put("mobile", entity.getMobile());
		jObj.put("provinceId", entity.getProvinceId());
		jObj.put("cityId", entity.getCityId());
		jObj.put("areaId", entity.getAreaId());
		jObj.put("address", entity.getAddress());
		jObj.put("relation", entity.getRelation().getId());
		jObj.put("birthday", entity.getBirthday());
		jObj.put("sex", entity.getGender().getId());
		jObj.put("healthCard", entity.getHealthCard());
		jObj.put("checkCode", verifyCode);
		return jObj;
	}

	/**
	 * Sends only the patient id, under patientId.
	 */
	@Override
	public JSONObject getPrescriptionRecordsParam(String patientId)
			throws JSONException {
		JSONObject jSONObject = new JSONObject();
		jSONObject.put("patientId", patientId);
		return jSONObject;
	}

	@Override
	public JSONObject getPrescriptionInfoParam(String recipeId)
			throws JSONException {
		JSONObject jSONObject = new JSONObject();
		jSONObject.put("recipeId", recipeId);
		return jSONObject;
	}

	/**
	 * The three order-list builders differ only in the OrderType value stored under type. The
	 * paging keys are the same for all three.
	 */
	@Override
	public JSONObject getAllOrderListGenerator(int pageNo, int pageSize)
			throws JSONException {
		JSONObject jSONObject = new JSONObject();
		jSONObject.put("pageNo", pageNo);
		jSONObject.put("pageSize", pageSize);
		jSONObject.put("type", OrderType.ALLORDER.getValue());
		return jSONObject;
	}

	@Override
	public JSONObject getGuahaoOrderListGenerator(int pageNo, int pageSize)
			throws JSONException {
		JSONObject jSONObject = new JSONObject();
		jSONObject.put("pageNo", pageNo);
		jSONObject.put("pageSize", pageSize);
		jSONObject.put("type", OrderType.GUAHAOORDER.getValue());
		return jSONObject;
	}

	@Override
	public JSONObject getSubscriptionOrderListGenerator(int pageNo, int pageSize)
			throws JSONException {
		JSONObject jSONObject = new JSONObject();
		jSONObject.put("pageNo", pageNo);
		jSONObject.put("pageSize", pageSize);
		jSONObject.put("type", OrderType.SUBSCRIPTIONORDER.getValue());
		return jSONObject;
	}

	@Override
	public JSONObject getSubHospitalEntityGenerator() throws JSONException {
		JSONObject jSONObject = new JSONObject();
		return jSONObject;
	}

	/**
	 * This overload queries by contact alone, unlike the two-argument form that sends mobile and
	 * certNo.
	 */
	@Override
	public JSONObject getReportInfoGenerator(String contactId)
			throws JSONException {
		JSONObject jSONObject = new JSONObject();
		jSONObject.put("contactId", contactId);
		return jSONObject;
	}

	/**
	 * The medical card goes under cardNo and the user name under patientName.
	 */
	@Override
	public JSONObject getReportInfoByMedicalCardGenerator(String userName, String medicalCard)
			throws JSONException {
	  JSONObject jSONObject;
	  jSONObject = new JSONObject();
    jSONObject.put("cardNo", medicalCard);
    jSONObject.put("patientName", userName);
    return jSONObject;
	}

	/**
	 * Returns a plain paging object that callers can extend, since JSONObject stays mutable after
	 * it is returned.
	 */
	@Override
	public JSONObject addPage(int pageNo, int pageSize) throws JSONException {
		JSONObject jSONObject = new JSONObject();
		jSONObject.put("pageNo", pageNo);
		jSONObject.put("pageSize", pageSize);
		return jSONObject;
	}

}
