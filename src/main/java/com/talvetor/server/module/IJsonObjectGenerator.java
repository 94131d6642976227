/*
 * Declares builders that turn plain arguments or an entity object into the JSONObject body of one
 * server request, covering login, registration, check codes, hospitals, doctors, orders, contacts,
 * favourites, reports and paging. Every builder returns a JSONObject, the same type
 * IServerClient.postRequest accepts as its request. All of them except getProvinces may throw
 * org.json's checked JSONException while putting values. Builders only assemble the data; sending
 * it and reading the reply are the job of the other two interfaces.
 */
package com.talvetor.server.module;

import com.talvetor.server.entity.ContactEntity;
import com.talvetor.server.entity.OrderSubmitEntity;
import com.talvetor.server.entity.PersonalInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public interface IJsonObjectGenerator {

    /**
     * This two-argument form is overloaded by getCheckCodeGenerator(String, int, String, String)
     * further down, which also takes userId and hosId. Java picks between them by argument count,
     * so a caller that needs those extra values must use the four-argument call.
     */
    JSONObject getCheckCodeGenerator(String mobile, int flag)
            throws JSONException;

    JSONObject verifyCheckCodeGenerator(String mobile, String validCode,
            int flag) throws JSONException;

    JSONObject registerGenerator(String mobile, String checkCode, String pw)
            throws JSONException;

    JSONObject loginGenerator(String mobile, String pw) throws JSONException;

    JSONObject resetPwdGenerator(String mobile, String newPw, String validCode)
            throws JSONException;

    JSONObject getHospDetailGenerator() throws JSONException;

    /**
     * Overloaded by the next method, which adds doctId; a call with only hospId resolves here.
     */
    JSONObject getOrderInfoGenerator(String hospId) throws JSONException;

    JSONObject getOrderInfoGenerator(String hospId, String doctId) throws JSONException;

    JSONObject queryDoctHospResListGenerator(String keyWord, int pageIndex,
            int pageSize, String cityId, boolean hasSchedUit)
            throws JSONException;

    /**
     * Unlike queryDoctHospResListGenerator above, this takes a pageIndex but no pageSize.
     */
    JSONObject queryHospListGenerator(String cityId, int type, int pageIndex, String keyWord, int grand) 
            throws JSONException;
    
    JSONObject queryDoctDeptResListGenerator(String deptId, String keyword,
            boolean hasSchedulingUnit) throws JSONException;

    /**
     * Overloaded by the one-argument form below, which takes no fetchMethod.
     */
    JSONObject getHospDeptGenerator(String hospId, int fetchMethod)
            throws JSONException;
    
    JSONObject getHospDeptGenerator(String hospId) throws JSONException;

    JSONObject getShiftTableGenerator(String hospId, String depId, int unitId,
            int flag) throws JSONException;
    
    JSONObject getShiftTableGeneratorForGuahao(String hospId, String depId) throws JSONException;

    JSONObject sendMessageGenerator(String phoneNumber, String gwid)
            throws JSONException;

    /**
     * Overloaded by getDoctListGenerator(String, int, int, String) further down, which puts hospId
     * first. Both keep pageIndex, pageSize and depId in the same order.
     */
    JSONObject getDoctListGenerator(int pageIndex, int pageSize, String depId)
            throws JSONException;

    /**
     * This and submitOrderGeneratorForGuahao take the same OrderSubmitEntity, so the method
     * called, not the argument, decides which body is built.
     */
    JSONObject submitOrderGenerator(OrderSubmitEntity orderSubmitEntity)
            throws JSONException;

    JSONObject submitOrderGeneratorForGuahao(OrderSubmitEntity orderSubmitEntity)
            throws JSONException;

    JSONObject getDoctDetailGenerator(String docId, String hospId)
            throws JSONException;

    JSONObject cancelOrderGenerator(String orderId) throws JSONException;

    JSONObject getOrderRuleGenerator(String hospId, String docId, String oderId)
            throws JSONException;

    JSONObject getAppointmentDetailGenerator(String orderId)
            throws JSONException;

    JSONObject getAllOrderListGenerator(int pageIndex, int pageSize)
            throws JSONException;

    JSONObject sendFeedbackGenerator(String contactWay, String type,
            String content, List<String> imagefiles) throws JSONException;

    JSONObject modifyPwdGenerator(String oldPwd, String newPwd)
            throws JSONException;

    JSONObject getCheckCodeForContact(String mobile) throws JSONException;

    JSONObject verifyCheckCodeForContact(String mobile, String checkCode)
            throws JSONException;

    JSONObject verifyCheckCodeForContactByMobile(String mobile, String checkCode,
            String hospitalId) throws JSONException;

    JSONObject getCheckCodeGenerator(String mobile, int flag, String userId, String hosId)
            throws JSONException;

    /**
     * This is the only builder that declares no JSONException. An implementation therefore cannot
     * let that checked exception escape and must handle it inside.
     */
    JSONObject getProvinces();

    JSONObject getChildCityListGenerator(String cityId) throws JSONException;

    JSONObject getContactDetailGenerator(String id) throws JSONException;

    JSONObject getAreaChildsGenerator(String areaId) throws JSONException;

    JSONObject addContactGenerator(ContactEntity data) throws JSONException;

    JSONObject addContactByVerifyCode(ContactEntity data, String checkCode) throws JSONException;

    JSONObject updateContactGenerator(ContactEntity data, boolean isDefault)
            throws JSONException;

    JSONObject deleteContactGenerator(String id) throws JSONException;

    /**
     * This name differs from the next method's only by its final s. This one takes only
     * PersonalInfo; the next takes the same PersonalInfo plus a code string.
     */
    JSONObject getUpdatePersonalInfoGenerators(PersonalInfo data)
            throws JSONException;

    JSONObject getUpdatePersonalInfoGenerator(PersonalInfo data, String code) throws JSONException;

    /**
     * One of three getSymptomListGenerator overloads: (depId, keyword, count) here, (depId) and
     * (doctId, pageIndex, pageSize) below. This one and the last both take a String and two more
     * values, but the second parameter is a String here and an int there. The argument types
     * therefore decide which overload is called.
     */
    JSONObject getSymptomListGenerator(String depId, String keyword, int count)
            throws JSONException;

    JSONObject addHospFavGenerator(String hospitalId, String userId)
            throws JSONException;

    JSONObject addDeptFavGenerator(String hospitalId, String depId,
            String userId) throws JSONException;

    JSONObject addDoctFavGenerator(String doctId, String hospitalId, String depId,
            String userId) throws JSONException;

    /**
     * Removes by a single favId, while the add builders above take the target's hospital,
     * department or doctor ids plus userId.
     */
    JSONObject deleteFavGenerator(String favId) throws JSONException;

    JSONObject getSymptomListGenerator(String depId) throws JSONException;

    JSONObject getHelpItemListGenerator(int type) throws JSONException;

    JSONObject getPrescriptionInfoParam(String infoId) throws JSONException;

    JSONObject getPrescriptionRecordsParam(String patientId) throws JSONException;

    JSONObject getAdviceListGenerator(int pageIndex, int pageSize)
            throws JSONException;

    JSONObject getGuahaoOrderListGenerator(int pageIndex, int pageSize)
            throws JSONException;

    JSONObject getSubscriptionOrderListGenerator(int pageIndex, int pageSize)
            throws JSONException;

    JSONObject getDiagnoseGenerator(String diagnoseId) throws JSONException;

    JSONObject getDoctListGenerator(String hospId, int pageIndex, int pageSize,
            String depId) throws JSONException;

    /**
     * This has the same parameter list as getReportInfoByMedicalCardGenerator. It is overloaded by
     * the one-argument getReportInfoGenerator(prescriptionNo) near the end of the interface.
     */
    JSONObject getReportInfoGenerator(String medicalCardNo, String hospitalId)
            throws JSONException;
    
    JSONObject getDetailReportInfoGenerator(String disease, String medicalCardNo)
            throws JSONException;
    
    JSONObject getReportInfoByMedicalCardGenerator(String medicalCardNo, String hospitalId)
            throws JSONException;
    
    JSONObject getSubHospitalEntityGenerator() throws JSONException;

    JSONObject getAdviceEnitiyGenerator(String adviceId, int pageIndex,
            int pageSize) throws JSONException;

    JSONObject getCommentsGenerator(String docId, int pageIndex, int pageSize) throws JSONException;
    
    JSONObject checkRegCodeGenerator(String mob, String check) throws JSONException;
    
    JSONObject checkFindPwdCodeGenerator(String mob, String check) throws JSONException;

    JSONObject getDeseaseHintGenerator(String keyWord, int num) throws JSONException;

    JSONObject addPage(int pageIndex,int pageSize) throws JSONException;

    JSONObject getReportInfoGenerator(String prescriptionNo) throws JSONException;
    
    JSONObject getSymptomListGenerator(String doctId, int pageIndex, int pageSize)
            throws JSONException;
    
}
