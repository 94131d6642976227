/*
 * Declares the parsers that turn a server reply into the client's entity types, so they pair with
 * the request builders. Most take the JSONObject that IServerClient.postRequest returns. Each
 * yields an entity, a plain list, a paged ResultListEntity or PageItemResult, a primitive, a
 * String, or nothing. Nearly all declare org.json's JSONException, which its get methods throw for
 * missing keys or wrong types, together with OperationFailedException. The exceptions are
 * parseGetHotCityList, which reads a JSONArray, and parseGetLatestVersionInfo; these two declare
 * JSONException alone.
 */
package com.talvetor.server.module;

import com.talvetor.palmHospital.me.report.MyReportDetailEntity;
import com.talvetor.palmHospital.me.report.MyReportListEntity;
import com.talvetor.server.entity.AdviceEntity;
import com.talvetor.server.entity.AdviceListEntity;
import com.talvetor.server.entity.AppointmentOrder;
import com.talvetor.server.entity.AssembleSearchRsVOEntity;
import com.talvetor.server.entity.CityEntity;
import com.talvetor.server.entity.Comment;
import com.talvetor.server.entity.ContactEntity;
import com.talvetor.server.entity.Department;
import com.talvetor.server.entity.DepartmentDetailEntity;
import com.talvetor.server.entity.DiagnoseEntity;
import com.talvetor.server.entity.DiseaseEntity;
import com.talvetor.server.entity.DocWaitingEntity;
import com.talvetor.server.entity.DoctorBriefEntity;
import com.talvetor.server.entity.DoctorDetailEntity;
import com.talvetor.server.entity.FavDeptEntity;
import com.talvetor.server.entity.FavHospEntity;
import com.talvetor.server.entity.FileDetail;
import com.talvetor.server.entity.GeneralDepartment;
import com.talvetor.server.entity.GeneralDepartmentSchedulings;
import com.talvetor.server.entity.GetPrepayIdResult;
import com.talvetor.server.entity.HelpItem;
import com.talvetor.server.entity.HomeBannerEntity;
import com.talvetor.server.entity.HospitalBriefEntity;
import com.talvetor.server.entity.HospitalDetailEntity;
import com.talvetor.server.entity.JiuZhenKaEntity;
import com.talvetor.server.entity.MyOrderEntity;
import com.talvetor.server.entity.OrderInfo;
import com.talvetor.server.entity.OrderRule;
import com.talvetor.server.entity.OrganEntity;
import com.talvetor.server.entity.PageItemResult;
import com.talvetor.server.entity.PayTypeResult;
import com.talvetor.server.entity.PersonalInfo;
import com.talvetor.server.entity.PrescriptionInfoEntity;
import com.talvetor.server.entity.PrescriptionRecordEntity;
import com.talvetor.server.entity.QueryDoctorEntity;
import com.talvetor.server.entity.ReportDetailInfoEntity;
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
import com.talvetor.server.entity.SymptomEntity;
import com.talvetor.server.entity.VersionInfo;
import com.talvetor.server.entity.WaitingDocEntity;
import com.talvetor.server.entity.WeixinPayParamEntity;
import com.talvetor.server.exception.OperationFailedException;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public interface IRequestResultHandler {

    /**
     * Returns a primitive int. parseResendMsg below returns a boxed Integer, which the type allows
     * to be null, so unboxing it needs a null check.
     */
    int parseSendCheckCode(JSONObject response) throws JSONException,
            OperationFailedException;

    Integer parseResendMsg(JSONObject response) throws JSONException,
            OperationFailedException;

    /**
     * Returns nothing, like the other void parsers. The caller gets no value back, so the declared
     * exceptions are the only failure signal the signature offers.
     */
    void parseVerifyCheckCode(JSONObject jresString) throws JSONException,
            OperationFailedException;

    void parseRegisterCode(JSONObject jresString) throws JSONException,
            OperationFailedException;

    void parseLogin(JSONObject jresString) throws JSONException,
            OperationFailedException;

    void parseResetPwd(JSONObject jresString) throws JSONException,
            OperationFailedException, OperationFailedException;

    List<HomeBannerEntity> parseBanner(JSONObject jresString)
            throws JSONException, OperationFailedException;

    PayTypeResult parseGetPayTypeInfo(JSONObject jresString)
            throws JSONException, OperationFailedException;

    HospitalDetailEntity parseGetHospDetail(JSONObject jresString)
            throws JSONException, OperationFailedException;

    OrderInfo parseGetOrder(JSONObject jresString) throws JSONException,
            OperationFailedException;

    /**
     * Wraps its results in a ResultListEntity, whereas parseQueryDoctDeptResList below returns a
     * plain List.
     */
    ResultListEntity<HospitalBriefEntity> parseQuerytHospList(
            JSONObject jresString) throws JSONException,
            OperationFailedException;

    ResultListEntity<SearchDoctHospResEntity> parseQueryDoctHospResList(
            JSONObject jresString) throws JSONException,
            OperationFailedException;

    List<SearchDoctDeptResEntity> parseQueryDoctDeptResList(JSONObject jresString)
            throws JSONException, OperationFailedException;

    /**
     * Three parsers read hospital departments into different shapes. This one yields
     * GeneralDepartment items, parseGetHospDeptScheduling yields GeneralDepartmentSchedulings, and
     * parseGetHospDept2 yields Department items.
     */
    List<GeneralDepartment> parseGetHospDept(JSONObject jresString)
            throws JSONException, OperationFailedException;

    List<GeneralDepartmentSchedulings> parseGetHospDeptScheduling(
            JSONObject jresString) throws JSONException,
            OperationFailedException;
    
    List<Department> parseGetHospDept2(JSONObject jresString)
            throws JSONException, OperationFailedException;
    
    /**
     * Also declares java.text.ParseException, which callers must catch as well. parseGetDoctList,
     * both appointment-order parsers, parseGetFavDoctList, parseHelpItemList,
     * parseGetGuahaoDoctList and parseComments declare it too.
     */
    List<ShiftTable> parseShiftTable(JSONObject jresString)
            throws JSONException, ParseException, OperationFailedException,
            OperationFailedException;

    void parseSendMessage(JSONObject jresString) throws JSONException,
            OperationFailedException;

    PageItemResult<SearchDoctorEntity> parseSearchDoctor(JSONObject jresString)
            throws JSONException, OperationFailedException;

    List<String> parseSearchHint(JSONObject jresString) throws JSONException,
            OperationFailedException;

    AssembleSearchRsVOEntity parseSearchExpertTeam(JSONObject jresString)
            throws JSONException, OperationFailedException;

    /**
     * Yields WaitingDocEntity items, while the expert and department variants below both yield
     * DocWaitingEntity items.
     */
    ResultListEntity<WaitingDocEntity> parseWaitingDocInfo(JSONObject jsonObject)
            throws JSONException, OperationFailedException;

    ResultListEntity<DocWaitingEntity> parseExpertWaitInfo(
            JSONObject jsonObject) throws JSONException,
            OperationFailedException;

    ResultListEntity<DocWaitingEntity> parseDeptWaitInfo(JSONObject jsonObject)
            throws JSONException, OperationFailedException;
    
    /**
     * Same result type as parseGetGuahaoDoctList. parseGetFavDoctList returns the same
     * DoctorBriefEntity items as a plain List.
     */
    ResultListEntity<DoctorBriefEntity> parseGetDoctList(JSONObject jsonObject)
            throws JSONException, ParseException, OperationFailedException;

    void parseCancelOrder(JSONObject jresString) throws OperationFailedException, JSONException, OperationFailedException;

    AppointmentOrder parseAppointmentOrderDetail(JSONObject jresString)
            throws JSONException, OperationFailedException, ParseException;
    
    ResultListEntity<AppointmentOrder> parseAppointmentOrderList(JSONObject jresString)
            throws JSONException, OperationFailedException, ParseException;

    List<OrganEntity> parseGetOrganList(JSONObject jresString)
            throws JSONException, OperationFailedException;

    /**
     * queryGetContactList, the next method, takes the same kind of input but yields
     * QueryDoctorEntity items rather than ContactEntity items.
     */
    List<ContactEntity> parseGetContactList(JSONObject jresString)
            throws JSONException, OperationFailedException;

    List<QueryDoctorEntity> queryGetContactList(JSONObject jresString)
            throws JSONException, OperationFailedException;

    /**
     * Declares the concrete ArrayList type, as parsePayWays does, so callers can use it where an
     * ArrayList is required without a cast.
     */
    ArrayList<CityEntity> parseGetCityList(JSONObject jresString)
            throws JSONException, OperationFailedException;

    /**
     * The only parser that takes a JSONArray rather than a JSONObject. Like
     * parseGetLatestVersionInfo below, it declares only JSONException, so callers need not catch
     * OperationFailedException for either one.
     */
    List<CityEntity> parseGetHotCityList(JSONArray jsonArray)
            throws JSONException;

    VersionInfo parseGetLatestVersionInfo(JSONObject jsonObject)
            throws JSONException;

    /**
     * Returns a boxed Long, which the type allows to be null, so unboxing it into a long needs a
     * null check.
     */
    Long parseAddContact(JSONObject jsonObject) throws JSONException,
            OperationFailedException;

    void parseUpdateContact(JSONObject jsonObject)
            throws OperationFailedException, JSONException,
            OperationFailedException;

    void parseDeleteContact(JSONObject jsonObject)
            throws OperationFailedException, JSONException,
            OperationFailedException;

    ContactEntity parseGetContactDetail(JSONObject jsonObject)
            throws JSONException, OperationFailedException;

    /**
     * Returns a String, whereas parsePersonalInfo below yields a full PersonalInfo.
     */
    String parseUpdatePersonalInfo(JSONObject jsonObject)
            throws JSONException, OperationFailedException;

    PersonalInfo parsePersonalInfo(JSONObject jsonObject)
            throws JSONException, OperationFailedException;

    List<SymptomEntity> parseGetSymptomList(JSONObject jsonObject)
            throws JSONException, OperationFailedException;

    List<FavHospEntity> parseGetFavHospList(JSONObject jsonObject)
            throws JSONException, OperationFailedException;

    /**
     * One of four parsers that return boolean, with parseAddPatientCard, parseVerifyCard and
     * parseDeleteSurgery. For these, a caller has both the returned flag and the declared
     * exceptions to check.
     */
    boolean parseUploadHeadImage(JSONObject jsonObject) throws JSONException,
            OperationFailedException;

    void parseAddFav(JSONObject jsonObject) throws JSONException,
            OperationFailedException;

    void parseDeleteFav(JSONObject jsonObject) throws JSONException,
            OperationFailedException, OperationFailedException;

    List<FavDeptEntity> parseGetFavDeptList(JSONObject jsonObject)
            throws JSONException, OperationFailedException;

    List<DoctorBriefEntity> parseGetFavDoctList(JSONObject jsonObject)
            throws JSONException, OperationFailedException, ParseException;

    SurveyEntity parseSurvey(JSONObject jsonObject) throws JSONException,
            OperationFailedException;

    DepartmentDetailEntity parseDepartmentDetail(JSONObject jsonObject)
            throws JSONException, OperationFailedException;

    void parseSendFeedback(JSONObject jsonObject) throws JSONException,
            OperationFailedException;

    void parseModifyPwd(JSONObject jsonObject) throws JSONException,
            OperationFailedException;

    List<HelpItem> parseHelpItemList(JSONObject jsonObject)
            throws JSONException, OperationFailedException, ParseException;

    void parseGetCheckCode(JSONObject jsonObject) throws JSONException,
            OperationFailedException, OperationFailedException;

    void parseVerifyCheckCodeByMobile(JSONObject jsonObject) throws JSONException,
        OperationFailedException;

    SubmitOrderResult parseSubmitOrder(JSONObject response)
            throws JSONException, OperationFailedException;

    /**
     * parsePayParam, parsePayWays and parsePayTypes read payment data into three shapes: a String,
     * an ArrayList of strings and an int.
     */
    String parsePayParam(JSONObject response) throws JSONException,
            OperationFailedException;

    ArrayList<String> parsePayWays(JSONObject response) throws JSONException,
            OperationFailedException;

    int parsePayTypes(JSONObject response) throws JSONException,
            OperationFailedException;

    String parseLastUsedClinic(JSONObject response) throws JSONException,
            OperationFailedException;

    PrescriptionInfoEntity parsePrescriptionInfos(JSONObject response)
            throws JSONException, OperationFailedException;

    List<PrescriptionRecordEntity> parsePrescriptionRecords(JSONObject response)
            throws JSONException, OperationFailedException;

    AdviceEntity parseGetAdviceEnitiy(JSONObject response) throws JSONException,
            OperationFailedException;

    /**
     * Returns a PageItemResult, the same wrapper parseSearchDoctor uses, rather than the
     * ResultListEntity used by most other list parsers.
     */
    PageItemResult<MyOrderEntity> parseMyorders(JSONObject response) throws JSONException,
            OperationFailedException;
    
    DiagnoseEntity parseGetDiagnose(JSONObject jresString)
            throws JSONException, OperationFailedException;

    ResultListEntity<DoctorBriefEntity> parseGetGuahaoDoctList(
            JSONObject jsonObject) throws JSONException, ParseException,
            OperationFailedException;

    List<SubHospitalEntity> parseSubHospitalEntities(JSONObject jsonObject)
            throws JSONException, OperationFailedException;

    ReportInfoEntity parseGetReportInfo(JSONObject jsonObject)
            throws JSONException, OperationFailedException;
    
    ReportDetailInfoEntity parseGetDetailReportInfo(JSONObject jsonObject) 
            throws JSONException, OperationFailedException;

    AdviceListEntity parseGetAdviceListInfo(JSONObject response) 
            throws JSONException, OperationFailedException;
    
    List<JiuZhenKaEntity> parseJiuZhenkaList(JSONObject response) 
            throws JSONException, OperationFailedException;

    boolean parseAddPatientCard(JSONObject response) 
            throws JSONException, OperationFailedException;

    boolean parseVerifyCard(JSONObject response) 
            throws JSONException, OperationFailedException;

    boolean parseDeleteSurgery(JSONObject response) 
            throws JSONException, OperationFailedException;
    
    List<SurgeryEntity> parseGetSurgeryList(JSONObject response)
            throws JSONException, OperationFailedException;
    
    void parseReportCollect(JSONObject response)
            throws JSONException, OperationFailedException;

    MyReportListEntity parseMyReportList(JSONObject response)
                    throws JSONException, OperationFailedException;

    /**
     * Shares its MyReportDetailEntity result type with parseGetCheckUpReportReportDetail, so both
     * replies map to one entity.
     */
    MyReportDetailEntity parseMyReportDetail(JSONObject response)
                    throws JSONException, OperationFailedException;

    MyReportDetailEntity parseGetCheckUpReportReportDetail(JSONObject response)
                    throws JSONException, OperationFailedException;

    List<DiseaseEntity> parseDeseaseHints(JSONObject response)
            throws JSONException, OperationFailedException;

    String parseHealthGuideUrl(JSONObject response)
            throws JSONException, OperationFailedException;
    
    /**
     * Its name differs from parseWeixinPayParam below only by the final s, but the results differ:
     * this one yields WeixinPayParamEntity and the other yields GetPrepayIdResult.
     */
    WeixinPayParamEntity parseWeixinPayParams(JSONObject response)
            throws JSONException, OperationFailedException;

    String parseYinlianPayParam(JSONObject response)
            throws JSONException, OperationFailedException;

    int parseJkkPay(JSONObject response)
            throws JSONException, OperationFailedException;

    List<FileDetail> parseConsultAttachUpload(JSONObject response) 
            throws JSONException, OperationFailedException;
    
    GetPrepayIdResult parseWeixinPayParam(JSONObject response)
            throws JSONException, OperationFailedException;
    
    OrderRule parseGetOrderRule(JSONObject jsonObject) throws JSONException,
            OperationFailedException;

    DoctorDetailEntity parseGetDoctDetail(JSONObject jsonObject) throws
            JSONException,OperationFailedException;

    /**
     * Returns a ResultListEntity of Comment items and, unlike most non-list parsers, also declares
     * ParseException.
     */
    ResultListEntity<Comment> parseComments(JSONObject jsonObject) throws
            JSONException, OperationFailedException, ParseException;

    String parseMyAdd(JSONObject response) throws JSONException,
            OperationFailedException;

    String parseMyAddApplyFor(JSONObject response) throws JSONException,
            OperationFailedException;
}
