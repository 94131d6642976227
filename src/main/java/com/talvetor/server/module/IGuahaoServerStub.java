/*
 * Declares the contract for the app's calls to its remote service, grouped by the banner comments
 * into account and verification codes, contacts, reports, departments, search, hospitals,
 * favourites, symptoms, appointments and orders, advice and feedback, clinic cards, diagnosis,
 * payment, waiting lists and cities. Most members declare ClientProtocolException, IOException and
 * JSONException plus OperationFailedException, so callers must be ready for transport failures,
 * bad JSON and failures reported through the module's own exception type. Those that add
 * ParseException can also fail while parsing text. Several getters take no user, hospital or
 * patient argument, so whose data they return is settled by the implementation, not the caller.
 * Overloads that differ only in argument count or in int versus long, and names that differ by one
 * letter, are common, so the exact signature decides which operation runs.
 */
package com.talvetor.server.module;

import android.content.Context;
import android.graphics.Bitmap;

import com.talvetor.palmHospital.me.report.MyReportDetailEntity;
import com.talvetor.palmHospital.me.report.MyReportListEntity;
import com.talvetor.server.entity.AdvertEntity;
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
import com.talvetor.server.entity.DoctorSearchParamEntity;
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
import com.talvetor.server.entity.NameValues;
import com.talvetor.server.entity.OrderInfo;
import com.talvetor.server.entity.OrderRule;
import com.talvetor.server.entity.OrderSubmitEntity;
import com.talvetor.server.entity.OrganEntity;
import com.talvetor.server.entity.PageItemResult;
import com.talvetor.server.entity.PayTypeResult;
import com.talvetor.server.entity.PersonalInfo;
import com.talvetor.server.entity.PrescriptionInfoEntity;
import com.talvetor.server.entity.PrescriptionRecordEntity;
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
import com.talvetor.server.entity.SymptomEntity;
import com.talvetor.server.entity.UserData;
import com.talvetor.server.entity.VersionInfo;
import com.talvetor.server.entity.WaitingDocEntity;
import com.talvetor.server.entity.WeixinPayParamEntity;
import com.talvetor.server.exception.OperationFailedException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * ClientProtocolException is a subclass of IOException, so one catch of IOException covers both
 * transport failures; JSONException, ParseException and OperationFailedException still need their
 * own handling wherever they are declared.
 */
public interface IGuahaoServerStub {
    /**
     * Returns nothing, so a successful login is known only by the absence of an exception; nothing
     * the server sends back is handed to the caller by this call.
     */
    public void login(String phone, String password) throws ClientProtocolException, IOException, JSONException, OperationFailedException;
    /**
     * Declares only FileNotFoundException and IOException, with no JSONException or
     * OperationFailedException, so a single IOException catch satisfies the compiler.
     */
    public void logout() throws FileNotFoundException, IOException;
    /**
     * Declares no checked exceptions, so an implementation cannot report a network or parsing
     * failure through its throws clause, and callers need no try block around it.
     */
    public UserData getUserDate();

    /**
     * Takes no argument identifying the user, so whose information comes back is fixed by the
     * implementation, not by the caller.
     */
    public PersonalInfo getPersonalInfo() throws JSONException, OperationFailedException, ClientProtocolException, IOException;
    /**
     * Both update variants return a String; this one takes only the PersonalInfo, while
     * updatePersonalInfo below also takes a type string.
     */
    public String updatePersonalInfos(PersonalInfo p)throws ClientProtocolException, IOException, JSONException, OperationFailedException;
    public String updatePersonalInfo(PersonalInfo p, String type)throws ClientProtocolException, IOException, JSONException, OperationFailedException;
    /**
     * Reports its outcome two ways, a boolean result and the declared exceptions, so a caller has
     * to handle both a false return and a thrown failure.
     */
    public boolean uploadHeadImage(File file) throws ClientProtocolException, IOException, JSONException, OperationFailedException;

    /**
     * Returns nothing, so a rejected code can only surface as one of the declared exceptions;
     * checkFindPwdCheckCode and checkRegCheckCode, by contrast, return an int.
     */
    public void verifyCheckCode(String mobile, String checkCode, int type) throws ClientProtocolException, IOException, JSONException, OperationFailedException;
    public int checkFindPwdCheckCode(String mobile, String checkCode) throws ClientProtocolException, IOException, JSONException, OperationFailedException;
    public int checkRegCheckCode(String mobile, String checkCode) throws ClientProtocolException, IOException, JSONException, OperationFailedException;
    public int reSendMsg(String mobile) throws ClientProtocolException, IOException, JSONException, OperationFailedException;
    /**
     * Differs from reSendMsg above only in the case of one letter and in returning Integer instead
     * of int; an Integer can hold null, and unboxing a null straight into an int throws
     * NullPointerException.
     */
    public Integer resendMsg(String mobile) throws ClientProtocolException, IOException, JSONException, OperationFailedException;
    public void sendMessage(String mobile, String message)throws ClientProtocolException, IOException, JSONException, OperationFailedException;
    public void register(String userName, String password, String checkCode) throws ClientProtocolException, IOException, JSONException, OperationFailedException;
    public void resetPwd(String mobile, String password, String checkCode) throws ClientProtocolException, IOException, JSONException, OperationFailedException;
    public void modifyPwd(String oldpwd, String newpwd) throws ClientProtocolException, IOException, JSONException, OperationFailedException;
    /**
     * Adds ParseException to the usual list, so building the help items involves text parsing that
     * can fail apart from JSON decoding.
     */
    public List<HelpItem> getHelpItemList(int type)throws ClientProtocolException, IOException, JSONException, OperationFailedException, ParseException;
    public List<HomeBannerEntity> getBanner()throws ClientProtocolException, IOException, JSONException, OperationFailedException, OperationFailedException;
    public List<SubHospitalEntity> getSubHospitalEntites() throws ClientProtocolException, IOException, JSONException, OperationFailedException;

    /**
     * verifyPatientCard and addPatientCard return a boolean as well as throwing, and take the
     * patient id as a boxed Long, which accepts null, whereas the jiuzhen methods below take a
     * primitive long.
     */
    public boolean verifyPatientCard(String hospitalId, Long patientId, String cardType) throws ClientProtocolException, IOException, JSONException, OperationFailedException, OperationFailedException;
    public boolean addPatientCard(String hospitalId, Long patientId, String cardNo, String cardType) throws ClientProtocolException, IOException, JSONException, OperationFailedException, OperationFailedException;
    /**
     * deleteSurgery, the next method, identifies a surgery by a Long id alone, with no hospital or
     * card type, although getSurgeryList needs all three.
     */
    public List<SurgeryEntity> getSurgeryList(String hospitalId, Long patientId, String cardType) throws ClientProtocolException, IOException, JSONException, OperationFailedException, OperationFailedException;
    public boolean deleteSurgery(Long surgeryId) throws ClientProtocolException, IOException, JSONException, OperationFailedException, OperationFailedException;


    /****************ContactEntity****************/
    /*
      联系人信息
      
     */
    public List<ContactEntity> getContactList()throws ClientProtocolException, IOException, JSONException, OperationFailedException;
    public ContactEntity getContactDetail(String id)throws JSONException, OperationFailedException, ClientProtocolException, IOException;
    /**
     * addContact is the only contact method that returns a value, a Long; addContactByVerifyCode
     * returns nothing, so a caller who needs that Long has to use this form.
     */
    public Long addContact(ContactEntity c)throws JSONException, OperationFailedException, ClientProtocolException, IOException;
    public void addContactByVerifyCode(ContactEntity contact,String verifyCode)throws ClientProtocolException, IOException, JSONException, OperationFailedException;
    /**
     * verifyCheckCodeForContact and verifyCheckCodeForContactByMobile differ by a leading id
     * string; both return nothing, so a failed check shows up only as an exception.
     */
    public void verifyCheckCodeForContact(String mobile, String checkCode) throws ClientProtocolException, IOException, JSONException, OperationFailedException;
    public void verifyCheckCodeForContactByMobile(String id, String mobile, String checkCode) throws ClientProtocolException, IOException, JSONException, OperationFailedException;
    public ContactEntity getPatientById(String idCard)throws ClientProtocolException, IOException, JSONException, OperationFailedException;
    public void getCheckCodeForContact(String mobile)throws ClientProtocolException, IOException, JSONException, OperationFailedException;
    public void updateContact(ContactEntity c,boolean isDefalt) throws ClientProtocolException, IOException, JSONException, OperationFailedException,OperationFailedException;
    public void deleteContact(String id)throws ClientProtocolException, IOException, JSONException, OperationFailedException,OperationFailedException;

    //报告、收藏、检查、
    public MyReportListEntity getJianChaReportList(String hospitalId, String shenFenZhengHao, String startTime, String endTime, String patientName,Long patientId) throws ClientProtocolException, IOException, JSONException, OperationFailedException, OperationFailedException;
    /**
     * Paged by pageNum and pageSize, unlike the list methods that take an offset and limit.
     */
    public MyReportListEntity getMyCollectReportList(int pageNum,int pageSize) throws ClientProtocolException, IOException, JSONException, OperationFailedException, OperationFailedException;
    /**
     * Takes three strings including patientId, while cancelReportFavorite takes a single id, so
     * adding and cancelling do not need the same arguments.
     */
    public void addReportFavorite(String hospitalId,String reportId,String patientId)throws ClientProtocolException, IOException, JSONException, OperationFailedException, OperationFailedException;
    public void cancelReportFavorite(String JianChaDanId) throws ClientProtocolException, IOException, JSONException, OperationFailedException, OperationFailedException;
    /**
     * Three methods return MyReportDetailEntity from a report id plus a second String, named
     * baseByCode here and picId in the others; both arguments are Strings, so swapping them still
     * compiles.
     */
    public MyReportDetailEntity getPicReportDetail(String reportId, String baseByCode) throws ClientProtocolException, IOException, JSONException, OperationFailedException, OperationFailedException;
    public MyReportDetailEntity getCheckUpReportPicItem(String reportId, String picId)throws ClientProtocolException, IOException, JSONException, OperationFailedException, OperationFailedException;
    public MyReportListEntity getMyReportList(String hospitalId, String shenFenZhengHao, String startTime, String endTime, Long patientId) throws ClientProtocolException, IOException, JSONException, OperationFailedException,OperationFailedException;
    public MyReportDetailEntity getCollectPicReportDetail(String reportId, String picId) throws ClientProtocolException, IOException, JSONException, OperationFailedException, OperationFailedException;

    /****************===FDepartment===***************/
    /*
      部门管理
      
     */
    public List<Department> getHospDept2(int type) throws ClientProtocolException, IOException, JSONException, OperationFailedException;
    public DepartmentDetailEntity getDeptDetail(String deptId)throws ClientProtocolException, IOException, JSONException, OperationFailedException, OperationFailedException;

    /****************SearchEntity****************/
    /*
      搜索
      
     */
    public  List<SearchDoctDeptResEntity> queryDoctDeptResList(String keyword,String orgNo,boolean is01)throws ClientProtocolException, IOException, JSONException, OperationFailedException;
    public  ResultListEntity<SearchDoctHospResEntity> queryDoctHospResList(String keyword,int index,int size,String orgNo,boolean is01)throws ClientProtocolException, IOException, JSONException, OperationFailedException;
    /**
     * Bundles its criteria into a DoctorSearchParamEntity and, alone in this block, declares
     * ParseException.
     */
    public ResultListEntity<DoctorBriefEntity> searchDoctors(DoctorSearchParamEntity param) throws ClientProtocolException, IOException, JSONException, ParseException, OperationFailedException;

    /****************===HospitalEntity===****************/
    public AssembleSearchRsVOEntity searchExpertTeam(String key) throws ClientProtocolException, IOException, JSONException, OperationFailedException, OperationFailedException;
    /**
     * index, size and type are all int, with level and keyword in between, so mixing up the int
     * arguments still compiles.
     */
    public ResultListEntity<HospitalBriefEntity> queryHospList(String level, int index, int size, String keyword, int type)throws ClientProtocolException, IOException, JSONException, OperationFailedException;
    /**
     * Takes no hospital id, so which hospital it describes is decided by the implementation rather
     * than the caller.
     */
    public HospitalDetailEntity getHospDetail()throws ClientProtocolException, IOException, JSONException, OperationFailedException;
    /**
     * The one-argument and two-argument getHospDept both return GeneralDepartment lists; the int
     * flag is the only difference.
     */
    public List<GeneralDepartment> getHospDept(String orgNo)throws ClientProtocolException, IOException, JSONException, OperationFailedException;
    public List<GeneralDepartment> getHospDept(String orgNo,int flag)throws ClientProtocolException, IOException, JSONException, OperationFailedException;
    public List<GeneralDepartmentSchedulings> getHospDeptScheduling(String orgNo)throws ClientProtocolException, IOException, JSONException, OperationFailedException;
    /**
     * Pages with index and size and returns PageItemResult, while searchDoctors above takes a
     * parameter object and returns ResultListEntity; the two names differ by one letter.
     */
    public PageItemResult<SearchDoctorEntity> searchDoctor(String key,int index,int size) throws ClientProtocolException, IOException, JSONException, OperationFailedException;

    //type 1:医院名称,2:科室名称,3:医生名称,4:所有。 hospitalId ：查询单个医院(医院号)医生时使用,如果传-1则，为搜索所有医院的医生
    public List<String> getSearchHint(String key, int type, String hospitalId) throws ClientProtocolException, IOException, JSONException, OperationFailedException,OperationFailedException;

    /**
     * Returns nothing and declares no exceptions, so it cannot report a bad id and gives the
     * caller no confirmation.
     */
    public void setHospitalId(String hospitalId);

    /****************FavoriteEntity****************/
    /*
      用户信息收藏夹
      
     */
    public List<FavHospEntity> getFavHospList()throws ClientProtocolException, IOException, JSONException, OperationFailedException;
    public void addHospFav(String hospitalId, String patient)throws ClientProtocolException, IOException, JSONException, OperationFailedException;
    /**
     * The only delete in this block; it takes just a hospitalId, and there is no department or
     * doctor variant.
     */
    public void deleteFav(String hospitalId)throws ClientProtocolException, IOException, JSONException, OperationFailedException,OperationFailedException;
    public List<FavDeptEntity> getFavDeptList()throws ClientProtocolException, IOException, JSONException, OperationFailedException;
    public void addDeptFav(String hospitalId, String deptId, String patientId)throws ClientProtocolException, IOException, JSONException, OperationFailedException;
    /**
     * Unlike the hospital and department lists, the doctor list declares ParseException and
     * returns DoctorBriefEntity rather than a favourite-specific type.
     */
    public List<DoctorBriefEntity> getFavDoctList()throws ClientProtocolException, IOException, JSONException, OperationFailedException,ParseException;
    public void addDoctFav(String hospitalId,String deptId, String doctId, String patientId)throws ClientProtocolException, IOException, JSONException, OperationFailedException;

    /****************SymptomEntity****************/
    /*
      症状信息
      
     */
    public List<OrganEntity> getOrganList()throws ClientProtocolException, IOException, JSONException, OperationFailedException,ParseException;
    /**
     * The two getSymptomList overloads differ only by the int count; both take an OrganEntity, the
     * element type that getOrganList returns.
     */
    public List<SymptomEntity> getSymptomList(OrganEntity o, int count)throws ClientProtocolException, IOException, JSONException, OperationFailedException,ParseException;
    public List<SymptomEntity> getSymptomList(OrganEntity o)throws ClientProtocolException, IOException, JSONException, OperationFailedException,ParseException;

    public AdvertEntity getAdvertisment() throws ClientProtocolException, IOException, JSONException, OperationFailedException,ParseException;

    /***************** <<  AppointmentEntity   >>*********************/
    //得到该用户所有的预约挂号
    public ResultListEntity<AppointmentOrder> getGuahaoOrderList(int pageIndex, int pageSize) throws JSONException, OperationFailedException, ClientProtocolException, IOException, ParseException;
    public ResultListEntity<AppointmentOrder> getAllOrderList(int pageIndex, int pageSize) throws JSONException, OperationFailedException, ClientProtocolException, IOException, ParseException;
    //获取用户所有的门诊预约挂号单
    public PageItemResult<MyOrderEntity> getMyOrders(int businessId, int curPage, int pageSize)throws ClientProtocolException, IOException, JSONException, OperationFailedException;
    //取消预约单
    public void cancelOrder(String orderno)throws ClientProtocolException, IOException, JSONException, OperationFailedException,OperationFailedException;
    //获取订单详情
    public OrderInfo getOrderInfo(String orderNo)throws ClientProtocolException, IOException, JSONException, OperationFailedException;

    /***************** <<  OrderEntity  >>*********************/
    //type 1：门诊预约 2：专家预约
    public OrderRule getOrderRule(String hospitalId,String deptId,String doctorId)throws JSONException, OperationFailedException, ClientProtocolException, IOException;
    /**
     * Takes the same three ids as getOrderRule above plus an int type, and returns OrderInfo
     * instead of OrderRule.
     */
    public OrderInfo getOrderConfigInfo(String hospitalId,String deptId,String doctorId,int type)throws ClientProtocolException, IOException, JSONException, OperationFailedException,OperationFailedException;
    //提交单一预约
    public SubmitOrderResult submitOrder(OrderSubmitEntity order)throws ClientProtocolException, IOException, JSONException, OperationFailedException;

    /***************************  检查报告  ******************************/
    //获取检查报告详细信息
    public ReportDetailInfoEntity getReportDetailEntity(ReportEntity entity)throws ClientProtocolException, IOException, JSONException, OperationFailedException;

    /************************  <<   AdviceListEntity   >>*********************************/
    public AdviceEntity getAdviceEntityById(AdviceEntity advice, int inref, int size)throws ClientProtocolException, IOException, JSONException, OperationFailedException;
    public AdviceListEntity getAdviceListEntityList(AdviceListEntity advice)throws ClientProtocolException, IOException, JSONException, OperationFailedException;
    /**
     * Takes attachments as URL strings, while upLoadFile takes File objects and returns FileDetail
     * entries.
     */
    public void sendFeedback(String text, String contact, String number, List<String> urls)throws ClientProtocolException, IOException, JSONException, OperationFailedException;
    public List<FileDetail> upLoadFile(List<File> files) throws JSONException, OperationFailedException, ClientProtocolException, IOException;

    /************************<< Authentication   >>*****************************/
    public int getCheckCode(String mobile, long checkType)throws ClientProtocolException, IOException, JSONException, OperationFailedException;

    /**** jiuzhen  ****/
    public List<JiuZhenKaEntity> synchronizeJiuZhenKa(String hospitalId, long patientId)throws ClientProtocolException, IOException, JSONException, ParseException, OperationFailedException;
    public List<JiuZhenKaEntity> getJiuZhenKaList(String hospitalId, long patientId)throws ClientProtocolException, IOException, JSONException, ParseException, OperationFailedException;
    /**
     * Returns a single String for the same hospital and patient pair the jiuzhen list calls take.
     */
    public String getLastUsedClinic(String hospitalId, long patientId)throws ClientProtocolException, IOException, JSONException, ParseException, OperationFailedException;
    /* 诊断报告 */
    public DiagnoseEntity getDiagnose(DiagnoseEntity diagnoseEntity, int patientType)throws ClientProtocolException, IOException, JSONException, OperationFailedException,ParseException;
    public DiagnoseEntity getDiagnose(DiagnoseEntity diagnoseEntity,String hospitalId)throws ClientProtocolException, IOException, JSONException, OperationFailedException,ParseException;
    public DiagnoseEntity getDiagnose(SymptomEntity symptom,String hospitalId)throws ClientProtocolException, IOException, JSONException, OperationFailedException,ParseException;
    /**
     * getPayParam and getYinlianPayParam both return a String for an id and an int payType; the
     * first names its id hosId, the second orderId.
     */
    public String getPayParam(String hosId,int payType)throws ClientProtocolException, IOException, JSONException, OperationFailedException,ParseException;
    public String getYinlianPayParam(String orderId,int payType)throws ClientProtocolException, IOException, JSONException, OperationFailedException,ParseException;
    /**
     * Returns the ways as plain strings for a hospital and an int billType, unlike getPayTypes,
     * which returns an int.
     */
    public List<String> getPayWays(String hosId,int billType)throws ClientProtocolException, IOException, JSONException, OperationFailedException;
    /**
     * Takes payID and payType and returns WeixinPayParamEntity, while getWeixinPayParam further
     * down takes only an orderId and returns GetPrepayIdResult; the names differ by one letter.
     */
    public WeixinPayParamEntity getWeixinPayParams(String payID, int payType)throws ClientProtocolException, IOException, JSONException, OperationFailedException;
    public PayTypeResult getPayTypeResult(OrderSubmitEntity order)throws ClientProtocolException, IOException, JSONException, OperationFailedException;
    /**
     * Returns an int and also takes a List of NameValues named mTime beside an int time; the
     * signature alone does not show whether the list is read or filled.
     */
    public int getPayTypes(String orgNo, int time, List<NameValues> mTime)throws ClientProtocolException, IOException, JSONException, OperationFailedException,OperationFailedException;
    /**
     * This int is named register, while the four-argument overload names its int findPassword and
     * adds patientId and token; both return nothing, so only the long-typed overload yields a
     * value.
     */
    public void getCheckCode(String phone, int register)throws ClientProtocolException, IOException, JSONException, OperationFailedException;
    public void getCheckCode(String phone, int findPassword, String patientId, String token)throws ClientProtocolException, IOException, JSONException, OperationFailedException;
    public String getAdd()throws ClientProtocolException, IOException, JSONException, OperationFailedException;
    /**
     * Same argument shape as verifyCheckCode, but names its int mType and also declares
     * ParseException.
     */
    public void verifyCheckCodeNew(String mobile, String checkCode, int mType)throws ClientProtocolException, IOException, JSONException, ParseException, OperationFailedException;
    /**
     * Pages by offset and limit; getDoctListForQuery adds a leading orgNo, getDoctListForGuahao
     * repeats this signature, and getDoctListForOrder takes pageIndex and subPos instead.
     */
    public ResultListEntity<DoctorBriefEntity> getDoctList(int offset, int limit, String deptId)throws ClientProtocolException, IOException, JSONException, OperationFailedException,ParseException;
    public DoctorDetailEntity getDoctDetail(String docId, String orgNo)throws JSONException, OperationFailedException, ClientProtocolException, IOException;
    //门诊提交单一预约
    public SubmitOrderResult submitOrderForGuahao(OrderSubmitEntity order)throws ClientProtocolException, IOException, JSONException, OperationFailedException;
    //门诊订单支付：
    //微信APP,(支持微信，支付宝，银联)之所在APP上做支付选择
    public int jkkPay(String orderId, String orgId, String patientCardNo, String patientIdCard, String patientName,int payType)throws ClientProtocolException, IOException, JSONException, ParseException,OperationFailedException;

    /**
     * Has a four-argument overload that adds an int offset, and getShiftTableForGuahao drops the
     * type; all three return ShiftTable lists.
     */
    public List<ShiftTable> getShiftTable(String hospitalId, String deptId, int type)throws ClientProtocolException, IOException, JSONException, ParseException, OperationFailedException;

    /**
     * Declares neither OperationFailedException nor ParseException, so a caller only handles
     * transport and JSON failures.
     */
    public VersionInfo getLatestVersionInfo() throws JSONException,ClientProtocolException, IOException;

    public OrderInfo getOrderInfo(String orderNo,String hospitalId)throws ClientProtocolException, IOException, JSONException, OperationFailedException,OperationFailedException;

    /**
     * Takes only an orderId and declares ParseException, unlike getWeixinPayParams above.
     */
    public GetPrepayIdResult getWeixinPayParam(String orderId)throws ClientProtocolException, IOException, JSONException, OperationFailedException, ParseException;
    /**
     * cardNo and name come first, then the period strings and a boxed Long patientId;
     * getWaitingByCardNo takes just a card number and returns the same ResultListEntity of
     * WaitingDocEntity.
     */
    public ResultListEntity<WaitingDocEntity> getWaitingDocListEntity(String cardNo,  String name, String startTime, String endTime,Long patientId)throws ClientProtocolException, IOException, JSONException, OperationFailedException;

    public ResultListEntity<DoctorBriefEntity> getDoctListForQuery(String orgNo,int offset, int limit, String deptId)throws ClientProtocolException, IOException, JSONException, OperationFailedException,ParseException;

    /**
     * patientType is an int here, as in the first getDiagnose overload.
     */
    public List<DiseaseEntity> getDeseaseHints(String keyword,int patientType)throws ClientProtocolException, IOException, JSONException, OperationFailedException ;

    /**
     * Pages comments for one doctorId by index and size, and also declares ParseException.
     */
    public ResultListEntity<Comment> getComments(String doctorId, int index, int size) throws JSONException, OperationFailedException, ClientProtocolException, IOException, ParseException;

    /**
     * The one-argument and two-argument getOrderInfoForGuahao mirror the two getOrderInfo
     * overloads and return OrderInfo in both cases.
     */
    public OrderInfo getOrderInfoForGuahao(String orderNo)throws ClientProtocolException, IOException, JSONException, OperationFailedException, OperationFailedException;
    public OrderInfo getOrderInfoForGuahao(String orderNo, String hospitalId)throws ClientProtocolException, IOException, JSONException, OperationFailedException, OperationFailedException;
    /**
     * Shares the (int, int) paging and the ResultListEntity of AppointmentOrder with
     * getGuahaoOrderList and getAllOrderList.
     */
    public ResultListEntity<AppointmentOrder> getSubscriptionOrderList(int curPage, int pageSize)throws JSONException, OperationFailedException,ClientProtocolException, IOException, ParseException;
    /**
     * Looks up records by a national identity card number string and returns a list, while
     * getPrescriptionInfo takes a single prescription id.
     */
    public List<PrescriptionRecordEntity> getPrescriptionRecords(String nationalIdentityCardNo) throws JSONException, OperationFailedException, ClientProtocolException, IOException;

    public ResultListEntity<DoctorBriefEntity> getDoctListForGuahao(int offset, int limit, String deptId) throws ClientProtocolException, IOException, JSONException, OperationFailedException, ParseException;

    public PrescriptionInfoEntity getPrescriptionInfo(String prescriptionId) throws JSONException, OperationFailedException, ClientProtocolException, IOException;

    /**
     * Takes no type or offset, unlike the two getShiftTable overloads.
     */
    public List<ShiftTable> getShiftTableForGuahao(String hospitalId, String deptId)throws ClientProtocolException, IOException, JSONException, ParseException, OperationFailedException;

    /**
     * offset comes last, after the int type, so getShiftTable(hospitalId, deptId, 1, 0) passes
     * type 1 and offset 0; swapping the two values still compiles.
     */
    public List<ShiftTable> getShiftTable(String hospitalId, String deptId, int type,int offset)throws ClientProtocolException, IOException, JSONException, ParseException, OperationFailedException;


    /**
     * Marks the next method deprecated, so each caller compiles with a deprecation warning; it has
     * the same paging shape as the order list methods above.
     */
    @Deprecated
    public ResultListEntity<AppointmentOrder> getAppointmentOrderList(int index, int size) throws JSONException, OperationFailedException, ClientProtocolException, IOException, ParseException;
    /**
     * Returns one AppointmentOrder, the element type of the deprecated list, for an orderId
     * string.
     */
    public AppointmentOrder getAppointmentOrderDetail(String orderId) throws JSONException, OperationFailedException, ClientProtocolException, IOException, ParseException;

    public SurveyEntity getSurvey(String orderId, int auditNo) throws ClientProtocolException,IOException, JSONException, OperationFailedException, OperationFailedException;

    /** 获取在缓存中的城市列表 没有网络时，也可以获取*/
    public List<CityEntity> getHotCityList(Context context)throws IOException, JSONException;
    /**从网络获取所有开通日间手术的城市列表**/
    public List<CityEntity> fetchOpenCityListFromServer() throws ClientProtocolException,IOException,JSONException, OperationFailedException;

    /**
     * Has no public modifier, but as an interface member it is public all the same; the same holds
     * for the other unmodified declarations below.
     */
    List<CityEntity> getChildCityList(String cityid) throws JSONException, OperationFailedException, ClientProtocolException, IOException;

    /**
     * Returns nothing and declares no exceptions.
     */
    public void initServer();

    /**
     * getFAQUrl, getHealthGuideUrl and getHealthSelfUrl all return a String and declare
     * ParseException beside the network and JSON exceptions.
     */
    String getFAQUrl() throws ClientProtocolException, IOException, JSONException, ParseException, OperationFailedException;

    /**
     * Provinces come back as CityEntity, the same type the city list methods use.
     */
    public List<CityEntity> getProvinces() throws JSONException, OperationFailedException, ClientProtocolException, IOException;

    /**
     * Declares only IOException and returns an Android Bitmap, so JSON and operation failures are
     * not part of this call.
     */
    Bitmap getBitmapFromUrl(String avatar) throws IOException;

    /**
     * getReportInfo has this two-argument form with patientName and a one-argument form with just
     * patientId; both return ReportInfoEntity.
     */
    ReportInfoEntity getReportInfo(String patientName, String patientId) throws ClientProtocolException, IOException, JSONException, OperationFailedException;

    /**
     * getReportInfoByMedicalcard here and getReportInfoByMedicalCard below differ in the case of
     * one letter and in arity, so they are separate methods; this one takes only patientId.
     */
    ReportInfoEntity getReportInfoByMedicalcard(String patientId) throws ClientProtocolException, IOException, JSONException, OperationFailedException;

    /**
     * Takes no argument and returns a String.
     */
    public String getMyAddApplyFor() throws ClientProtocolException, IOException, JSONException, OperationFailedException;
    ResultListEntity<WaitingDocEntity> getWaitingByCardNo(String cardNo) throws ClientProtocolException, IOException, JSONException, OperationFailedException;

    String getHealthGuideUrl() throws ClientProtocolException, IOException, JSONException, ParseException, OperationFailedException;
    String getHealthSelfUrl() throws ClientProtocolException, IOException, JSONException, ParseException, OperationFailedException;

    /**
     * Declares no exceptions.
     */
    boolean isLogined();

    /**
     * getDeptWait takes pageIndex before subPos, while both getExpertWait overloads take subPos
     * first; all are ints, so passing them in the wrong order compiles and the two values trade
     * roles.
     */
    ResultListEntity<DocWaitingEntity> getDeptWait(int pageIndex, int subPos) throws ClientProtocolException,
			IOException, JSONException, OperationFailedException;
    ResultListEntity<DocWaitingEntity> getExpertWait(int subPos, int pageIndex) throws ClientProtocolException,
			IOException, JSONException, OperationFailedException;
    /**
     * Adds serviceId after the same two ints as the two-argument getExpertWait.
     */
    ResultListEntity<DocWaitingEntity> getExpertWait(int subPos, int pageIndex, int serviceId) throws ClientProtocolException,
			IOException, JSONException, OperationFailedException;

	/**
	 * Declares no exceptions.
	 */
	String getAccountName();

    /**
     * One-argument overload of getReportInfo.
     */
    ReportInfoEntity getReportInfo(String patientId) throws ClientProtocolException, IOException, JSONException, OperationFailedException;

    /**
     * Takes the medical card first and hospitalId second, both Strings, so swapping them compiles.
     */
    ReportInfoEntity getReportInfoByMedicalCard(String medicalCard, String hospitalId) throws ClientProtocolException, IOException, JSONException, OperationFailedException;

    /**
     * Uses pageIndex and subPos, like the wait methods, instead of offset and limit, puts deptId
     * last and declares ParseException.
     */
    ResultListEntity<DoctorBriefEntity> getDoctListForOrder(int pageIndex, int subPos, String deptId) throws ClientProtocolException,
			IOException, JSONException, OperationFailedException, ParseException;
}
