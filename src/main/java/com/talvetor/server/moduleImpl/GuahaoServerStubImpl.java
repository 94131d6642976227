/*
 * Implements IGuahaoServerStub as one shared gateway between the app and its server: each public
 * method turns a call into a single HTTP POST and returns the parsed result. Most requests follow
 * the same pattern. checkUrl makes sure UrlManager holds server addresses, a JSON body is built by
 * the injected IJsonObjectGenerator or inline, client.postRequest sends it to a UrlManager
 * endpoint, and the injected IRequestResultHandler turns the reply into entities. The third
 * postRequest argument is the logged-in flag that hadLoginedForGetCheckCode computes for check
 * codes, and it is true for account-bound calls. Session state lives in the client: login writes
 * the token, account name and user id, and logout clears it. Server addresses are static state in
 * UrlManager, loaded from a bundled url.xml when the object is built and reloaded by checkUrl if
 * they go missing.
 */
package com.talvetor.server.moduleImpl;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.talvetor.common.util.StringUtils;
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
import com.talvetor.server.entity.NameValuePair;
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
import com.talvetor.server.entity.UrlData;
import com.talvetor.server.entity.UserData;
import com.talvetor.server.entity.VersionInfo;
import com.talvetor.server.entity.WaitingDocEntity;
import com.talvetor.server.entity.WeixinPayParamEntity;
import com.talvetor.server.exception.OperationFailedException;
import com.talvetor.server.module.IGuahaoServerStub;
import com.talvetor.server.module.IJsonObjectGenerator;
import com.talvetor.server.module.IRequestResultHandler;
import com.talvetor.server.module.IServerClient;
import com.talvetor.server.util.PullUtil;
import com.talvetor.server.util.UrlManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class GuahaoServerStubImpl implements IGuahaoServerStub {
	/**
	 * Log tag used by setServerUrl when it reports which server addresses and mode were loaded.
	 */
	public static final String TAG = "GuahaoServerStubImpl";
	/**
	 * Asset name read by getHotCityList through the Context passed to it; that method reads a
	 * local file and sends no request.
	 */
	private static final String HOT_CITY_LIST_FILE_NAME = "hot_city_list.json";

	@Inject
	private Application application;

	public void initServer() {

	}

	/**
	 * Every network call in this class goes through this client. It also holds the login session
	 * (authentication, account name, user id, hospital id) that login, logout, isLogined and
	 * getUserDate read or change.
	 */
	@Inject
	private IServerClient client;
	/**
	 * Builds the JSON request bodies for the older endpoints; newer methods lower down build their
	 * bodies inline with JSONObject.put instead.
	 */
	@Inject
	private IJsonObjectGenerator generator;
	/**
	 * Nearly every response is handed to a parse method here. The methods that use it declare
	 * OperationFailedException alongside JSONException, and a parse call is their last step.
	 */
	@Inject
	private IRequestResultHandler resultHandler;

	protected GuahaoServerStubImpl() {
		setServerUrl();
	}

	/**
	 * Loads the debug and release server addresses plus a mode flag and stores them in UrlManager.
	 * Exceptions from PullUtil.parse are printed and swallowed, so the method carries on with
	 * whatever urlData holds.
	 */
	private void setServerUrl() {
		// With a leading slash, Class.getResourceAsStream resolves the path from the classpath
		// root rather than from this class's package, and it returns null when the resource is
		// absent.
		InputStream is = getClass().getResourceAsStream("/assets/url.xml");
		UrlData urlData = null;
		try {
			urlData = PullUtil.parse(is);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The stream is closed in finally so it is released even when parsing throws; a
			// failure to close is only printed.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		String flag = urlData.getFlag();
		// only an explicit "release" flag selects the release server
		boolean isDebugMode = true;
		// Traced through the branches: flag "release" gives isDebugMode false; "debug" gives true;
		// null, "" or any other word such as "test" skips the inner assignment and keeps the
		// default true.
		if (flag != null && !flag.equals("")) {
			if (flag.equals("debug") || flag.equals("release")) {
				if (flag.equals("debug")) {
					isDebugMode = true;
				} else {
					isDebugMode = false;
				}
			}
		}

		// UrlManager keeps both addresses and the chosen mode statically, and every UrlManager
		// getter used by the request methods reads from that state.
		UrlManager.setUrl(urlData.getDebug(), urlData.getRelease(),
				isDebugMode);
		// Logged at error level each time the URLs load, including reloads triggered by checkUrl.
		Log.e(TAG, "setServerUrl(): Debug: " + urlData.getDebug()
				+ "Release: " + urlData.getRelease() + "Mode: " + isDebugMode);
	}

	/**
	 * Lazy guard called first in most request methods. It re-runs setServerUrl only when
	 * UrlManager reports no server URL, so url.xml is normally parsed once. Methods that skip this
	 * call rely on the URLs already being set, which the constructor does.
	 */
	private void checkUrl() {
		if (UrlManager.isServerUrlNull()) {
			setServerUrl();
		}
	}

	/**
	 * Fetches an image through the client; the URL is passed through as given, and the call runs
	 * checkUrl first like the rest.
	 */
	public Bitmap getBitmapFromUrl(String bitmapUrl) throws IOException {
		checkUrl();
		return client.getBitmapFromUrl(bitmapUrl);
	}

	/**
	 * Registration runs without a session (flag false); parseRegisterCode ends the call, and there
	 * is no return value.
	 */
	public void register(String phoneNum, String pwd, String checkCode)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException {
		checkUrl();
		JSONObject param = generator.registerGenerator(phoneNum, pwd,
				checkCode);
		JSONObject response = client.postRequest(UrlManager.getRegister(),
				param, false);
		resultHandler.parseRegisterCode(response);

	}

	/**
	 * This two-argument form always posts to the common check-code endpoint without a session,
	 * whatever the type; the four-argument overload below picks the endpoint from the type.
	 */
	public void getCheckCode(String phoneNum, int type)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException {
		checkUrl();
		JSONObject param = generator.getCheckCodeGenerator(phoneNum, type);
		JSONObject response = client.postRequest(
				UrlManager.getCommonCheckCode(), param, false);
		resultHandler.parseGetCheckCode(response);
	}

	/**
	 * Both the endpoint and the logged-in flag come from type. For example, type 3 posts to
	 * getCheckCodeOrder with the flag true, and type 1 posts to getCheckCodeReg with the flag
	 * false. Type 5 throws RuntimeException from getCheckCodeUrl before any request is built into
	 * a post.
	 */
	@Override
	public void getCheckCode(String phoneNum, int type, String hospitailId,
			String shiftCaseId) throws ClientProtocolException, IOException,
			JSONException, OperationFailedException {
		checkUrl();
		JSONObject param = generator.getCheckCodeGenerator(phoneNum, type,
				hospitailId, shiftCaseId);

		JSONObject response = client.postRequest(getCheckCodeUrl(type), param,
				hadLoginedForGetCheckCode(type));
		resultHandler.parseGetCheckCode(response);
	}

	/**
	 * Always sent with the session flag true, to the same endpoint that type 4 of the
	 * four-argument getCheckCode and getCheckCodeForContact1 use.
	 */
	@Override
	public void getCheckCodeForContact(String mobile) throws ClientProtocolException,
			IOException, JSONException, OperationFailedException {
		checkUrl();

		JSONObject param = generator.getCheckCodeForContact(mobile);

		JSONObject response = client.postRequest(
				UrlManager.getCheckcodeForContact(), param, true);
		resultHandler.parseGetCheckCode(response);
	}

	// 1: register, 2: reset password, 3: order, 4: contact
	private String getCheckCodeUrl(int type) {
		// The empty start value is never returned: each recognised type overwrites it, and any
		// other type throws in the default branch.
		String url = "";
		switch (type) {
			case 1:
				url = UrlManager.getCheckCodeReg();
				break;
			case 2:
				url = UrlManager.getCheckCodeResetPWD();
				break;
			case 3:
				url = UrlManager.getCheckCodeOrder();
				break;
			case 4:
				url = UrlManager.getCheckcodeForContact();
				break;
			default:
				throw new RuntimeException("Check Code Url Error.");

		}
		return url;
	}

	// order and contact check codes require a logged-in user
	private boolean hadLoginedForGetCheckCode(int type) {
		return type == 3
				|| type == 4;
	}

	/**
	 * Posts to getVerifyCheckCode without a session. verifyCheckCodeNew further down sends mobile,
	 * checkCode and type to UrlManager.verifyCheckCode() instead.
	 */
	@Deprecated
	public void verifyCheckCode(String phoneNum, String checkCode, int Type)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException {
		checkUrl();

		JSONObject param = generator.verifyCheckCodeGenerator(phoneNum,
				checkCode, Type);
		JSONObject response = client.postRequest(
				UrlManager.getVerifyCheckCode(), param, false);
		resultHandler.parseVerifyCheckCode(response);
	}

	/**
	 * The handler validates the response first, then the int "flag" field is read from the raw
	 * response and returned. getInt throws JSONException if the field is missing or not numeric.
	 */
	public int checkRegCheckCode(String phoneNum, String checkCode)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException {
		checkUrl();

		JSONObject param = generator.checkRegCodeGenerator(phoneNum, checkCode);
		JSONObject response = client.postRequest(
				UrlManager.getCheckRegCheckCode(), param, false);
		resultHandler.parseVerifyCheckCode(response);

		return response.getInt("flag");
	}

	/**
	 * Same shape as checkRegCheckCode, against the find-password check endpoint. The caller
	 * receives the response's "flag" integer after parseVerifyCheckCode has run.
	 */
	public int checkFindPwdCheckCode(String phoneNum, String checkCode)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException {
		checkUrl();

		JSONObject param = generator.checkFindPwdCodeGenerator(phoneNum,
				checkCode);
		JSONObject response = client.postRequest(
				UrlManager.getCheckFindPwdCheckCode(), param, false);
		resultHandler.parseVerifyCheckCode(response);

		return response.getInt("flag");
	}

	/**
	 * Reset works without a session because the check code proves ownership of the phone number;
	 * compare modifyPwd below, which needs one.
	 */
	public void resetPwd(String phoneNum, String checkCode, String newPwd)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException {
		checkUrl();

		JSONObject param = generator.resetPwdGenerator(phoneNum, checkCode,
				newPwd);
		JSONObject response = client.postRequest(UrlManager.getResetPWD(),
				param, false);
		resultHandler.parseResetPwd(response);
	}

	/**
	 * Sent with the session flag true and the old password, so the user must be logged in already.
	 */
	public void modifyPwd(String originalPWD, String newPwd)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException {
		checkUrl();

		JSONObject param = generator.modifyPwdGenerator(originalPWD, newPwd);
		JSONObject response = client.postRequest(UrlManager.modifyPwd(), param,
				true);
		resultHandler.parseModifyPwd(response);
	}

	/**
	 * Order matters here. parseLogin runs before any session field is written, so a rejected login
	 * leaves the client's previous state untouched. Only then are the token, account name and user
	 * id stored and persisted.
	 */
	public void login(String phoneNum, String pwd)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException {
		checkUrl();

		JSONObject param = generator.loginGenerator(phoneNum, pwd);
		JSONObject response = client.postRequest(UrlManager.login(), param,
				false);
		resultHandler.parseLogin(response);

		// getString throws JSONException when "authentication" is absent. In that case the account
		// name and user id below are never set and nothing is stored.
		client.setAuthentication(response.getString("authentication"));
		client.setAccountName(phoneNum);
		// optString yields an empty string when "userId" is missing, so a login without a user id
		// still succeeds.
		client.setUserId(response.optString("userId"));
		// Persists the fields set just above; it must come after them or stale values would be
		// stored.
		client.storeUserData();
	}

	/**
	 * Departments of one hospital, without a session; the haoyuan overload below uses the same
	 * endpoint and parser.
	 */
	public List<GeneralDepartment> getHospDept(String hospitalId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException {
		checkUrl();

		JSONObject param = generator.getHospDeptGenerator(hospitalId);
		JSONObject response = client.postRequest(UrlManager.getHospDept(),
				param, false);
		return resultHandler.parseGetHospDept(response);
	}

	@Override
	public List<Department> getHospDept2(int clinicType)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException {
		checkUrl();

		// Builds the body inline with only clinicType and posts to a separate endpoint,
		// getHospDept2, whose parser returns Department rather than GeneralDepartment.
		JSONObject param = new JSONObject().put("clinicType", clinicType);
		JSONObject response = client.postRequest(UrlManager.getHospDept2(),
				param, false);
		return resultHandler.parseGetHospDept2(response);
	}

	@Override
	public List<GeneralDepartment> getHospDept(String hospitalId, int haoyuan)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException {
		checkUrl();

		JSONObject param = generator
				.getHospDeptGenerator(hospitalId, haoyuan);
		JSONObject response = client.postRequest(UrlManager.getHospDept(),
				param, false);
		return resultHandler.parseGetHospDept(response);
	}

	/**
	 * Schedule query paged by cycle: cycleSeq and cycleDays go to the generator. The declared
	 * ParseException leaves room for date fields in the reply.
	 */
	public List<ShiftTable> getShiftTable(String hospDeptId, String expertId,
			int cycleSeq, int cycleDays) throws ClientProtocolException,
			IOException, JSONException, OperationFailedException, ParseException {
		checkUrl();

		JSONObject param = generator.getShiftTableGenerator(hospDeptId,
				expertId, cycleSeq, cycleDays);
		JSONObject response = client.postRequest(UrlManager.getShiftTable(),
				param, false);
		return resultHandler.parseShiftTable(response);
	}

	/**
	 * The body is an empty JSON object. Unlike most methods here, this one does not declare
	 * OperationFailedException.
	 */
	@Override
	public VersionInfo getLatestVersionInfo() throws JSONException,
			ClientProtocolException, IOException {
		checkUrl();

		JSONObject param = new JSONObject();
		JSONObject response = client.postRequest(UrlManager.getVersionInfo(),
				param, false);
		return resultHandler.parseGetLatestVersionInfo(response);
	}

	/**
	 * Reads the signed-in user's profile. Both show switches are set to 1 on every call, so the
	 * reply is requested with modify-description and real-name-verify data included.
	 */
	@Override
	public PersonalInfo getPersonalInfo() throws JSONException,
			OperationFailedException, ClientProtocolException, IOException {
		checkUrl();

		JSONObject param = new JSONObject();
		param.put("showModifyDesc", 1);
		param.put("showRealNameVerify", 1);

		JSONObject response = client.postRequest(UrlManager.getProfile(),
				param, true);
		PersonalInfo info = resultHandler.parsePersonalInfo(response);
		return info;
	}

	/**
	 * Doctor comments are public, so no session is sent; pageSize and pageNumber drive paging
	 * through the generator.
	 */
	@Override
	public ResultListEntity<Comment> getComments(String doctorId,
			int pageSize, int pageNumber) throws JSONException,
			OperationFailedException, ClientProtocolException, IOException,
			ParseException {
		checkUrl();

		JSONObject param = generator.getCommentsGenerator(doctorId, pageSize,
				pageNumber);
		JSONObject response = client.postRequest(UrlManager.getComments(),
				param, false);

		return resultHandler.parseComments(response);
	}

	/**
	 * Two profile updates exist: this one sends a code with the profile to updateProfile, while
	 * updatePersonalInfos below uses another generator and the updateProfiles endpoint. Both use
	 * the same string-returning parser.
	 */
	@Override
	public String updatePersonalInfo(PersonalInfo personalInfo, String code)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException {
		checkUrl();

		JSONObject param = generator.getUpdatePersonalInfoGenerator(
				personalInfo, code);
		JSONObject response = client.postRequest(
				UrlManager.updateProfile(), param, true);
		return resultHandler.parseUpdatePersonalInfo(response);
	}

	@Override
	public String updatePersonalInfos(PersonalInfo personalInfo)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException {
		checkUrl();

		JSONObject param = generator.getUpdatePersonalInfoGenerators(
				personalInfo);
		JSONObject response = client.postRequest(
				UrlManager.updateProfiles(), param, true);
		return resultHandler.parseUpdatePersonalInfo(response);
	}

	@Override
	public List<HelpItem> getHelpItemList(int typeId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException {
		checkUrl();

		JSONObject param = generator.getHelpItemListGenerator(typeId);
		JSONObject response = client.postRequest(UrlManager.getHelpItemList(),
				param, false);
		return resultHandler.parseHelpItemList(response);
	}

	/**
	 * Cancels by order number under the user's session; success is signalled only by
	 * parseCancelOrder not throwing.
	 */
	@Override
	public void cancelOrder(String orderNo) throws ClientProtocolException,
			IOException, JSONException, OperationFailedException,
			OperationFailedException {
		checkUrl();

		JSONObject param = generator.cancelOrderGenerator(orderNo);
		JSONObject response = client.postRequest(UrlManager.cancleOrder(),
				param, true);
		resultHandler.parseCancelOrder(response);
	}

	@Override
	public AppointmentOrder getAppointmentOrderDetail(String orderId)
			throws JSONException, OperationFailedException,
			ClientProtocolException, IOException, ParseException {
		checkUrl();

		JSONObject param = generator.getAppointmentDetailGenerator(orderId);
		JSONObject response = client.postRequest(
				UrlManager.getApoointmentOrderDetail(), param, true);

		return resultHandler.parseAppointmentOrderDetail(response);
	}

	/**
	 * The shiftCaseId-only form and the overload with patientId post to the same getOrderInfo
	 * endpoint and differ only in the body the generator builds.
	 */
	public OrderInfo getOrderInfo(String shiftCaseId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, OperationFailedException {
		checkUrl();

		JSONObject param = generator.getOrderInfoGenerator(shiftCaseId);

		JSONObject response = client.postRequest(UrlManager.getOrderInfo(),
				param, true);
		return resultHandler.parseGetOrder(response);
	}

	public OrderInfo getOrderInfo(String shiftCaseId, String patientId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, OperationFailedException {
		checkUrl();

		JSONObject param = generator.getOrderInfoGenerator(shiftCaseId,
				patientId);

		JSONObject response = client.postRequest(UrlManager.getOrderInfo(),
				param, true);
		return resultHandler.parseGetOrder(response);
	}

	/**
	 * Unlike getOrderInfo, this builds its body inline with hospital, shift case and patient, and
	 * picks the endpoint from visitType.
	 */
	public OrderInfo getOrderConfigInfo(String hospId, String shiftCaseId,
			String patientId, int visitType) throws ClientProtocolException,
			IOException, JSONException, OperationFailedException,
			OperationFailedException {
		checkUrl();

		JSONObject param = new JSONObject();
		param.put("hospitalId", hospId);
		param.put("shiftCaseId", shiftCaseId);
		param.put("patientId", patientId);

		// 2: registration (guahao), 1: subscription
		String url = UrlManager.getOrderConfigInfoForGuahao();
		// Traced: visitType 2 gives the guahao config URL, 1 gives the subscribe URL, and any
		// other value such as 0 keeps the guahao default set just above.
		if (visitType == 2) {
			url = UrlManager.getOrderConfigInfoForGuahao();
		} else if (visitType == 1) {
			url = UrlManager.getOrderConfigInfoForSubscribe();
		}

		JSONObject response = client.postRequest(url, param, true);

		return resultHandler.parseGetOrder(response);
	}

	/**
	 * Booking rules for a hospital, department and doctor, fetched without a session.
	 */
	@Override
	public OrderRule getOrderRule(String hospId, String deptId, String doctId)
			throws JSONException, OperationFailedException,
			ClientProtocolException, IOException {
		checkUrl();

		JSONObject param = generator.getOrderRuleGenerator(hospId, deptId,
				doctId);
		JSONObject response = client.postRequest(UrlManager.getOrderRule(),
				param, false);

		return resultHandler.parseGetOrderRule(response);
	}

	/**
	 * Books a shift under the user's session. getPayTypeResult later reuses the same generator
	 * body for a different endpoint.
	 */
	public SubmitOrderResult submitOrder(OrderSubmitEntity entity)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException {
		checkUrl();

		JSONObject param = generator.submitOrderGenerator(entity);

		JSONObject response = client.postRequest(UrlManager.getSubmitOrder(),
				param, true);

		return resultHandler.parseSubmitOrder(response);
	}

	/**
	 * Clears the client's stored session only. No request is sent and checkUrl is not called, so
	 * it works even with no server address loaded.
	 */
	public void logout() throws FileNotFoundException, IOException {
		client.clearAuthentication();
	}

	/**
	 * Paged hospital search with a text query, area and sortType, all passed to the generator.
	 */
	public ResultListEntity<HospitalBriefEntity> queryHospList(String q,
			int currPageNum, int pageSize, String areaid, int sortType)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException {
		checkUrl();

		JSONObject param = generator.queryHospListGenerator(q, currPageNum,
				pageSize, areaid, sortType);
		JSONObject response = client.postRequest(UrlManager.getQueryHospList(),
				param, false);

		return resultHandler.parseQuerytHospList(response);
	}

	/**
	 * Takes no arguments; whatever identifies the hospital comes from getHospDetailGenerator.
	 */
	@Override
	public HospitalDetailEntity getHospDetail() throws ClientProtocolException,
			IOException, JSONException, OperationFailedException {
		checkUrl();

		JSONObject param = generator.getHospDetailGenerator();
		JSONObject response = client.postRequest(UrlManager.getHospDetail(),
				param, false);
		HospitalDetailEntity entity = resultHandler.parseGetHospDetail(response);
		return entity;
	}

	/**
	 * Sends a text message to phoneNum under the user's session; no value is returned.
	 */
	@Override
	public void sendMessage(String phoneNum, String content)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException {
		checkUrl();

		JSONObject param = generator.sendMessageGenerator(phoneNum, content);
		JSONObject response = client.postRequest(UrlManager.sendMessage(),
				param, true);

		resultHandler.parseSendMessage(response);
	}

	/**
	 * The images list goes to the generator with the message and contact fields. Feedback is
	 * posted without a session.
	 */
	public void sendFeedback(String message, String phoneNum, String email,
			List<String> images) throws ClientProtocolException, IOException,
			JSONException, OperationFailedException {
		checkUrl();

		JSONObject param = generator.sendFeedbackGenerator(message, phoneNum,
				email, images);
		JSONObject response = client.postRequest(UrlManager.sendFeedback(),
				param, false);

		resultHandler.parseSendFeedback(response);
	}

	/**
	 * getDoctList and getDoctListForQuery both post to getDoctListAll and share parseGetDoctList;
	 * the query version only adds queryStr to the body.
	 */
	public ResultListEntity<DoctorBriefEntity> getDoctList(int currPageNum,
			int pageSize, String deptId) throws ClientProtocolException,
			IOException, JSONException, OperationFailedException, ParseException {
		checkUrl();

		JSONObject param = generator.getDoctListGenerator(currPageNum,
				pageSize, deptId);
		JSONObject response = client.postRequest(UrlManager.getDoctListAll(),
				param, false);

		return resultHandler.parseGetDoctList(response);
	}

	@Override
	public ResultListEntity<DoctorBriefEntity> getDoctListForQuery(
			String queryStr, int currPageNum, int pageSize, String deptId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException {
		checkUrl();

		JSONObject param = generator.getDoctListGenerator(queryStr,
				currPageNum, pageSize, deptId);
		JSONObject response = client.postRequest(UrlManager.getDoctListAll(),
				param, false);

		return resultHandler.parseGetDoctList(response);
	}

	/**
	 * Each favourites list is posted with an empty body and the session flag true, so the
	 * signed-in account alone decides whose favourites come back.
	 */
	public List<FavHospEntity> getFavHospList()
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException {
		checkUrl();

		JSONObject response = client.postRequest(UrlManager.getFavHospList(),
				new JSONObject(), true);
		return resultHandler.parseGetFavHospList(response);
	}

	public List<FavDeptEntity> getFavDeptList()
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException {
		checkUrl();

		JSONObject response = client.postRequest(UrlManager.getFavDeptList(),
				new JSONObject(), true);
		return resultHandler.parseGetFavDeptList(response);
	}

	public List<DoctorBriefEntity> getFavDoctList()
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException {
		checkUrl();

		JSONObject response = client.postRequest(UrlManager.getFavDoctList(),
				new JSONObject(), true);
		return resultHandler.parseGetFavDoctList(response);
	}

	public DoctorDetailEntity getDoctDetail(String doctId, String hospDeptId)
			throws JSONException, OperationFailedException,
			ClientProtocolException, IOException {
		checkUrl();

		JSONObject param = generator.getDoctDetailGenerator(doctId, hospDeptId);
		JSONObject response = client.postRequest(UrlManager.getDoctDetail(),
				param, false);
		return resultHandler.parseGetDoctDetail(response);
	}

	/**
	 * All three add-favourite calls send names alongside the id and finish with the same
	 * parseAddFav.
	 */
	public void addHospFav(String orgId, String orgName)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException {
		checkUrl();

		JSONObject param = generator.addHospFavGenerator(orgId, orgName);
		JSONObject response = client.postRequest(UrlManager.addHospFav(),
				param, true);
		resultHandler.parseAddFav(response);
	}

	public void addDeptFav(String hospDeptId, String deptName, String orgName)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException {
		checkUrl();

		JSONObject param = generator.addDeptFavGenerator(hospDeptId, deptName,
				orgName);
		JSONObject response = client.postRequest(UrlManager.addDeptFav(),
				param, true);
		resultHandler.parseAddFav(response);
	}

	public void addDoctFav(String expertId, String expertName, String deptName,
			String orgName) throws ClientProtocolException, IOException,
			JSONException, OperationFailedException {
		checkUrl();

		JSONObject param = generator.addDoctFavGenerator(expertId, expertName,
				deptName, orgName);
		JSONObject response = client.postRequest(UrlManager.addDoctFav(),
				param, true);
		resultHandler.parseAddFav(response);
	}

	/**
	 * Search results grouped by hospital; hasOrder is passed through to the generator to filter
	 * results.
	 */
	public ResultListEntity<SearchDoctHospResEntity> queryDoctHospResList(
			String q, int currentPageNum, int pageSize, String areaId,
			boolean hasOrder) throws ClientProtocolException, IOException,
			JSONException, OperationFailedException {
		checkUrl();

		JSONObject param = generator.queryDoctHospResListGenerator(q,
				currentPageNum, pageSize, areaId, hasOrder);
		JSONObject response = client.postRequest(
				UrlManager.queryDoctHospResult(), param, false);
		return resultHandler.parseQueryDoctHospResList(response);
	}

	/**
	 * Narrows a doctor search to one hospital, returning matches grouped by department; it returns
	 * a plain List rather than a paged ResultListEntity.
	 */
	public List<SearchDoctDeptResEntity> queryDoctDeptResList(String q,
			String hospId, boolean hasOrder) throws ClientProtocolException,
			IOException, JSONException, OperationFailedException {
		checkUrl();

		JSONObject param = generator
				.queryDoctDeptResListGenerator(q, hospId, hasOrder);
		JSONObject response = client.postRequest(
				UrlManager.queryDoctDeptResult(), param, false);

		return resultHandler.parseQueryDoctDeptResList(response);
	}

	@Override
	public ContactEntity getContactDetail(String conatctId)
			throws JSONException, OperationFailedException,
			ClientProtocolException, IOException {
		checkUrl();

		JSONObject param = generator.getContactDetailGenerator(conatctId);
		JSONObject response = client.postRequest(UrlManager.getContactDetail(),
				param, true);
		return resultHandler.parseGetContactDetail(response);
	}

	/**
	 * Returns the Long the handler extracts from the response. addContactByVerifyCode below uses
	 * the same parser but discards its result.
	 */
	@Override
	public Long addContact(ContactEntity entity) throws JSONException,
			OperationFailedException, ClientProtocolException, IOException {
		checkUrl();

		JSONObject param = generator.addContactGenerator(entity);
		JSONObject response = client.postRequest(UrlManager.addContact(), param,
				true);

		return resultHandler.parseAddContact(response);
	}

	/**
	 * hasUpdateMobile is passed to the generator, which decides how the mobile field is sent.
	 */
	@Override
	public void updateContact(ContactEntity entity,
							  boolean hasUpdateMobile) throws ClientProtocolException,
			IOException, JSONException, OperationFailedException,
			OperationFailedException {
		checkUrl();

		JSONObject param = generator.updateContactGenerator(entity,
				hasUpdateMobile);
		JSONObject response = client.postRequest(UrlManager.updateContact(),
				param, true);
		resultHandler.parseUpdateContact(response);
	}

	/**
	 * Disease suggestions for a keyword, capped by limit, without a session.
	 */
	@Override
	public List<DiseaseEntity> getDeseaseHints(String keyword, int limit)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException {
		checkUrl();

		JSONObject param = generator.getDeseaseHintGenerator(keyword, limit);
		JSONObject response = client.postRequest(UrlManager.getDeseaseHint(),
				param, false);
		return resultHandler.parseDeseaseHints(response);
	}

	@Override
	public void deleteContact(String guid) throws ClientProtocolException,
			IOException, JSONException, OperationFailedException,
			OperationFailedException {
		checkUrl();

		JSONObject param = generator.deleteContactGenerator(guid);
		JSONObject response = client.postRequest(UrlManager.deleteContact(),
				param, true);
		resultHandler.parseDeleteContact(response);
	}

	public void deleteFav(String favId) throws ClientProtocolException,
			IOException, JSONException, OperationFailedException,
			OperationFailedException {
		checkUrl();

		JSONObject param = generator.deleteFavGenerator(favId);
		JSONObject response = client.postRequest(UrlManager.deleteFav(), param,
				true);
		resultHandler.parseDeleteFav(response);
	}

	/**
	 * Child areas of parentId and the top-level provinces share parseGetCityList, so both return
	 * CityEntity lists.
	 */
	@Override
	public List<CityEntity> getChildCityList(String parentId)
			throws JSONException, OperationFailedException,
			ClientProtocolException, IOException {
		checkUrl();

		JSONObject param = generator.getChildCityListGenerator(parentId);
		JSONObject response = client.postRequest(UrlManager.getAreaChilds(),
				param, false);
		return resultHandler.parseGetCityList(response);
	}

	@Override
	public List<CityEntity> getProvinces() throws JSONException,
			OperationFailedException, ClientProtocolException, IOException {
		checkUrl();

		JSONObject param = new JSONObject();
		JSONObject response = client.postRequest(UrlManager.getProvinces(),
				param, false);
		return resultHandler.parseGetCityList(response);
	}

	/**
	 * Reads the bundled hot-city JSON from the app's assets instead of the server, so it needs
	 * neither checkUrl nor a session.
	 */
	public List<CityEntity> getHotCityList(Context context)
			throws IOException, JSONException {

		InputStream inputstream = context.getAssets().open(
				HOT_CITY_LIST_FILE_NAME);
		// 1024 shifted left by 2 is 4096, so the file is copied in 4 KB chunks.
		int LEN = 1024 << 2;
		byte[] temp = new byte[LEN];
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		int rn = 0;
		try {
			// read returns -1 only at end of stream, and each chunk writes only the rn bytes
			// actually read, so a short final read is not padded.
			while ((rn = inputstream.read(temp)) != -1) {
				bytes.write(temp, 0, rn);
			}
		} finally {
			// Closed in finally so the asset stream is released even if a read throws.
			inputstream.close();
		}
		// The whole file is decoded as UTF-8 before parsing. The top-level JSON value must be an
		// array, or the JSONArray constructor throws JSONException.
		String json = new String(bytes.toByteArray(), "UTF-8");

		JSONArray response = new JSONArray(json);
		return resultHandler.parseGetHotCityList(response);
	}

	/**
	 * Session queries are answered locally by the client, with no request and no checkUrl.
	 */
	public boolean isLogined() {
		return client.isLogined();
	}

	public String getAccountName() {
		return client.getAccountName();
	}

	@Override
	public List<OrganEntity> getOrganList() throws ClientProtocolException,
			IOException, JSONException, OperationFailedException,
			ParseException {
		checkUrl();

		JSONObject param = new JSONObject();
		JSONObject response = client.postRequest(UrlManager.getOrganList(),
				param, false);
		return resultHandler.parseGetOrganList(response);
	}

	/**
	 * The one-argument form sends ageType 0 without a session; the overload below sends the
	 * caller's ageType with the session flag true.
	 */
	@Override
	public List<SymptomEntity> getSymptomList(OrganEntity entity)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException {
		checkUrl();

		JSONObject param = generator.getSymptomListGenerator(
				entity.getOrganId(), entity.getSex(),
				0);
		JSONObject response = client.postRequest(UrlManager.getSymptomList(),
				param, false);
		return resultHandler.parseGetSymptomList(response);
	}

	@Override
	public List<SymptomEntity> getSymptomList(OrganEntity entity, int ageType)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException {
		checkUrl();

		JSONObject param = generator.getSymptomListGenerator(
				entity.getOrganId(), entity.getSex(), ageType);
		JSONObject response = client.postRequest(UrlManager.getSymptomList(),
				param, true);
		return resultHandler.parseGetSymptomList(response);
	}

	/**
	 * Three getDiagnose overloads. This one starts from a symptom and posts to
	 * getDiagnoseBySymptom; the two taking a DiagnoseEntity step further through
	 * getDiagnoseByDiagnose.
	 */
	@Override
	public DiagnoseEntity getDiagnose(SymptomEntity symptomEntity,
			String hospiatlId) throws ClientProtocolException, IOException,
			JSONException, OperationFailedException, ParseException {
		checkUrl();

		JSONObject param = new JSONObject();
		param.put("symptomUuid", symptomEntity.uuid);
		param.put("hospitalId", hospiatlId);
		JSONObject response = client.postRequest(
				UrlManager.getDiagnoseBySymptom(), param, false);
		return resultHandler.parseGetDiagnose(response);
	}

	@Override
	public DiagnoseEntity getDiagnose(DiagnoseEntity entity, int ageType)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException {
		checkUrl();

		// Reuses the symptom-list generator, passing the diagnose uuid and isSelect in the organ
		// and sex positions, then sends with the session flag true.
		JSONObject param = generator.getSymptomListGenerator(
				entity.diagnoseUuid, entity.isSelect, ageType);
		JSONObject response = client.postRequest(
				UrlManager.getDiagnoseByDiagnose(), param, true);
		return resultHandler.parseGetDiagnose(response);
	}

	@Override
	public DiagnoseEntity getDiagnose(DiagnoseEntity entity, String hospiatlId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException {
		checkUrl();

		// Builds the body inline instead of through the generator and sends without a session, to
		// the same endpoint as the ageType overload.
		JSONObject param = new JSONObject();
		param.put("diagnoseUuid", entity.diagnoseUuid);
		param.put("isSelect", entity.isSelect);
		param.put("hospiatlId", hospiatlId);
		JSONObject response = client.postRequest(
				UrlManager.getDiagnoseByDiagnose(), param, false);
		return resultHandler.parseGetDiagnose(response);
	}

	/**
	 * The three pay-parameter calls below send the same {orderNo, type} body under the session and
	 * differ only in endpoint and parser.
	 */
	@Override
	public String getPayParam(String orderNo, int type)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException {
		checkUrl();

		JSONObject parmas = new JSONObject();
		parmas.put("orderNo", orderNo);
		parmas.put("type", type);
		JSONObject response = client.postRequest(UrlManager.getAlipayParam(),
				parmas, true);
		return resultHandler.parsePayParam(response);
	}

	@Override
	public String getYinlianPayParam(String orderNo, int type)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException {
		checkUrl();

		JSONObject parmas = new JSONObject();
		parmas.put("orderNo", orderNo);
		parmas.put("type", type);
		JSONObject response = client.postRequest(UrlManager.getUnionpayParam(),
				parmas, true);
		return resultHandler.parseYinlianPayParam(response);
	}

	/**
	 * Unlike its neighbours, this method starts without checkUrl, so it relies on the URLs already
	 * being loaded.
	 */
	public WeixinPayParamEntity getWeixinPayParams(String orderNo, int type)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException {
		JSONObject parmas = new JSONObject();
		parmas.put("orderNo", orderNo);
		parmas.put("type", type);
		JSONObject response = client.postRequest(UrlManager.getWXPayParam(),
				parmas, true);
		return resultHandler.parseWeixinPayParams(response);
	}

	/**
	 * Sends only orderNo; the parser returns a GetPrepayIdResult rather than a string.
	 */
	@Override
	public GetPrepayIdResult getWeixinPayParam(String orderNo)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException {
		checkUrl();

		JSONObject response = client.postRequest(
				UrlManager.getWeixinPayParam(),
				new JSONObject().put("orderNo", orderNo), true);
		return resultHandler.parseWeixinPayParam(response);
	}

	/**
	 * Parses the reply here instead of in the handler. Code 0 builds an AdvertEntity from the
	 * whole response. Any other code, such as 1, throws OperationFailedException. A missing "code"
	 * field makes getInt throw JSONException.
	 */
	public AdvertEntity getAdvertisment() throws ClientProtocolException,
			IOException, JSONException, OperationFailedException,
			ParseException {
		checkUrl();

		JSONObject param = new JSONObject();
		JSONObject response = client.postRequest(
				UrlManager.getAdvertisement(), param, false);
		int flag = response.getInt("code");
		if (0 == flag) {
			AdvertEntity entity = new AdvertEntity(response);
			return entity;
		}
		throw new OperationFailedException("code error!");
	}

	/**
	 * Every filter is optional. Each string is added only when StringUtils.isNull reports it as
	 * not null, and patientId only when it is above 0. For example, hospitalId "h1", cardNo null
	 * and patientId 0 produce the body {"hospitalId":"h1"}.
	 */
	@Override
	public ResultListEntity<WaitingDocEntity> getWaitingDocListEntity(
			String hospitalId, String cardNo, String mobile, String certNo,
			Long patientId) throws ClientProtocolException, IOException,
			JSONException, OperationFailedException {
		checkUrl();

		JSONObject parameters = new JSONObject();
		if (!StringUtils.isNull(hospitalId)) {
			parameters.put("hospitalId", hospitalId);
		}
		if (!StringUtils.isNull(cardNo)) {
			parameters.put("cardNo", cardNo);
		}
		if (!StringUtils.isNull(mobile)) {
			parameters.put("mobile", mobile);
		}
		if (!StringUtils.isNull(certNo)) {
			parameters.put("certNo", certNo);
		}

		if (patientId > 0) {
			parameters.put("patientId", patientId);
		}

		JSONObject response = client.postRequest(
				UrlManager.getWaitingDoctorInfo(), parameters, true);

		return resultHandler.parseWaitingDocInfo(response);
	}

	@Override
	public ReportInfoEntity getReportInfo(String cardId, String phoneNum)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException {
		checkUrl();

		JSONObject param = generator.getReportInfoGenerator(cardId, phoneNum);
		JSONObject response = client.postRequest(
				UrlManager.getReportinfoByUser(), param, false);
		return resultHandler.parseGetReportInfo(response);
	}

	/**
	 * Posts to getPicReportDetail, which getPicReportDetail(hospId, reportId) further down also
	 * uses, but with a different body and parser.
	 */
	@Override
	public ReportDetailInfoEntity getReportDetailEntity(
			ReportEntity reportEntity) throws ClientProtocolException,
			IOException, JSONException, OperationFailedException {
		checkUrl();

		JSONObject param = generator.getDetailReportInfoGenerator(
				reportEntity.reportId, reportEntity.reportType);
		JSONObject response = client.postRequest(
				UrlManager.getPicReportDetail(), param, true);
		return resultHandler.parseGetDetailReportInfo(response);
	}

	/**
	 * Page number and page size are read from the passed entity's fields; the entity itself is not
	 * filled in, and a new one is returned.
	 */
	@Override
	public AdviceListEntity getAdviceListEntityList(
			AdviceListEntity mAdviceListEntity) throws ClientProtocolException,
			IOException, JSONException, OperationFailedException {
		checkUrl();

		JSONObject param = generator.getAdviceListGenerator(
				mAdviceListEntity.currentPageNum, mAdviceListEntity.pageSize);
		JSONObject response = client.postRequest(UrlManager.getAdviceList(),
				param, false);
		return resultHandler.parseGetAdviceListInfo(response);
	}

	/**
	 * Loads one advice item by adviceId together with paging values for its sub-list.
	 */
	@Override
	public AdviceEntity getAdviceEntityById(AdviceEntity mAdviceEntity,
			int mAdviceCurrentPageNum, int mAdvicePageCount)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException {
		checkUrl();

		JSONObject param = generator.getAdviceEnitiyGenerator(
				mAdviceEntity.adviceId, mAdviceCurrentPageNum,
				mAdvicePageCount);
		JSONObject response = client.postRequest(UrlManager.getAdviceEnitiy(),
				param, false);
		return resultHandler.parseGetAdviceEnitiy(response);
	}

	/**
	 * The guahao and order doctor lists use the same generator and parser as getDoctList, and
	 * differ from it only in the endpoint they post to.
	 */
	@Override
	public ResultListEntity<DoctorBriefEntity> getDoctListForGuahao(
			int currPageNum, int pageSize, String deptId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException {
		checkUrl();

		JSONObject param = generator.getDoctListGenerator(currPageNum,
				pageSize, deptId);
		JSONObject response = client.postRequest(UrlManager.getDoctListGuahao(),
				param, false);

		return resultHandler.parseGetDoctList(response);
	}

	@Override
	public ResultListEntity<DoctorBriefEntity> getDoctListForOrder(
			int currPageNum, int pageSize, String deptId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException {
		checkUrl();

		JSONObject param = generator.getDoctListGenerator(currPageNum,
				pageSize, deptId);
		JSONObject response = client.postRequest(UrlManager.getDoctListOrder(),
				param, false);

		return resultHandler.parseGetDoctList(response);
	}

	@Override
	public List<ShiftTable> getShiftTableForGuahao(String hospDeptId,
			String expertId) throws ClientProtocolException, IOException,
			JSONException, ParseException, OperationFailedException {
		checkUrl();

		JSONObject param = generator.getShiftTableGeneratorForGuahao(
				hospDeptId, expertId);
		JSONObject response = client.postRequest(
				UrlManager.getShiftTableGuahao(), param, false);
		return resultHandler.parseShiftTable(response);
	}

	/**
	 * The single-argument and two-argument getOrderInfoForGuahao mirror getOrderInfo, posting to
	 * the guahao order-info endpoint instead.
	 */
	@Override
	public OrderInfo getOrderInfoForGuahao(String shiftCaseId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, OperationFailedException {
		checkUrl();

		JSONObject param = generator.getOrderInfoGenerator(shiftCaseId);

		String url = UrlManager.getOrderInfoGuahao();
		JSONObject response = client.postRequest(url, param, true);
		return resultHandler.parseGetOrder(response);
	}

	/**
	 * Uses a separate generator for guahao submissions; the result is parsed the same way as
	 * submitOrder.
	 */
	@Override
	public SubmitOrderResult submitOrderForGuahao(OrderSubmitEntity entity)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException {
		checkUrl();

		JSONObject param = generator.submitOrderGeneratorForGuahao(entity);
		String url = UrlManager.submitOrderGuahao();
		JSONObject response = client.postRequest(url, param, true);
		return resultHandler.parseSubmitOrder(response);
	}

	/**
	 * Same request as getCheckCodeForContact, with a different parameter name; both post under the
	 * session to getCheckcodeForContact.
	 */
	public void getCheckCodeForContact1(String phoneNum)
            throws ClientProtocolException, IOException, JSONException,
            OperationFailedException {
		checkUrl();

		JSONObject param = generator.getCheckCodeForContact(phoneNum);
		JSONObject response = client.postRequest(
				UrlManager.getCheckcodeForContact(), param, true);
		resultHandler.parseGetCheckCode(response);
	}

	@Deprecated
	public void verifyCheckCodeForContact(String guid, String checkCode)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException {
		checkUrl();

		JSONObject param = generator.verifyCheckCodeForContact(guid, checkCode);
		JSONObject response = client.postRequest(
				UrlManager.verifyCheckcodeForContact(), param, true);
		resultHandler.parseVerifyCheckCode(response);
	}

	/**
	 * Unlike the deprecated variant above, this adds the mobile number and has its own parser,
	 * parseVerifyCheckCodeByMobile.
	 */
	@Override
	public void verifyCheckCodeForContactByMobile(String guid, String checkCode,
			String mobile) throws ClientProtocolException, IOException,
			JSONException, OperationFailedException {
		checkUrl();

		JSONObject param = generator.verifyCheckCodeForContactByMobile(guid,
				checkCode, mobile);

		JSONObject response = client.postRequest(
				UrlManager.verifyCheckcodeForContactByMobile(), param, true);
		resultHandler.parseVerifyCheckCodeByMobile(response);
	}

	/**
	 * Adds a contact in one step with its check code; parseAddContact runs for validation, and the
	 * id it returns is dropped.
	 */
	@Override
	public void addContactByVerifyCode(ContactEntity aEntity, String checkCode)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException {
		checkUrl();
		JSONObject param = generator.addContactByVerifyCode(aEntity, checkCode);
		JSONObject response = client.postRequest(
				UrlManager.addContactByVerifycode(), param, true);
		resultHandler.parseAddContact(response);
	}

	public OrderInfo getOrderInfoForGuahao(String shiftCaseId, String patientId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, OperationFailedException {
		checkUrl();

		JSONObject param = generator.getOrderInfoGenerator(shiftCaseId,
				patientId);

		String url = UrlManager.getOrderInfoGuahao();
		JSONObject response = client.postRequest(url, param, true);
		return resultHandler.parseGetOrder(response);
	}

	/**
	 * Prescription list for a patient, then the detail of one recipe, both under the session.
	 */
	@Override
	public List<PrescriptionRecordEntity> getPrescriptionRecords(
			String patientId) throws JSONException, OperationFailedException,
			ClientProtocolException, IOException {
		checkUrl();

		JSONObject param = generator.getPrescriptionRecordsParam(patientId);
		JSONObject response = client.postRequest(UrlManager.getRecipeList(),
				param, true);
		return resultHandler.parsePrescriptionRecords(response);
	}

	@Override
	public PrescriptionInfoEntity getPrescriptionInfo(String recipeId)
			throws JSONException, OperationFailedException,
			ClientProtocolException, IOException {
		checkUrl();

		JSONObject param = generator.getPrescriptionInfoParam(recipeId);
		JSONObject response = client.postRequest(UrlManager.getRecipeInfo(),
				param, true);
		return resultHandler.parsePrescriptionInfos(response);
	}

	/**
	 * The four order-list methods all post to getAppointmentOrderList and share one parser. They
	 * differ only in the generator: this deprecated one and getAllOrderList build the same
	 * all-orders body, while the guahao and subscription lists use their own generators.
	 */
	@Override
	@Deprecated
	public ResultListEntity<AppointmentOrder> getAppointmentOrderList(
			int pageNo, int pageSize) throws JSONException,
			OperationFailedException, ClientProtocolException, IOException,
			ParseException {
		checkUrl();

		JSONObject param = generator.getAllOrderListGenerator(pageNo, pageSize);
		JSONObject response = client.postRequest(
				UrlManager.getAppointmentOrderList(), param, true);
		return resultHandler.parseAppointmentOrderList(response);
	}

	@Override
	public ResultListEntity<AppointmentOrder> getAllOrderList(int pageNo,
			int pageSize) throws JSONException, OperationFailedException,
			ClientProtocolException, IOException, ParseException {
		checkUrl();

		JSONObject parma = generator.getAllOrderListGenerator(pageNo, pageSize);
		JSONObject response = client.postRequest(
				UrlManager.getAppointmentOrderList(), parma, true);
		return resultHandler.parseAppointmentOrderList(response);
	}

	@Override
	public ResultListEntity<AppointmentOrder> getGuahaoOrderList(int pageNo,
			int pageSize) throws JSONException, OperationFailedException,
			ClientProtocolException, IOException, ParseException {
		checkUrl();

		JSONObject parma = generator.getGuahaoOrderListGenerator(pageNo,
				pageSize);
		JSONObject response = client.postRequest(
				UrlManager.getAppointmentOrderList(), parma, true);
		return resultHandler.parseAppointmentOrderList(response);
	}

	@Override
	public ResultListEntity<AppointmentOrder> getSubscriptionOrderList(
			int pageNo, int pageSize) throws JSONException,
			OperationFailedException, ClientProtocolException, IOException,
			ParseException {
		checkUrl();

		JSONObject parma = generator.getSubscriptionOrderListGenerator(pageNo,
				pageSize);
		JSONObject response = client.postRequest(
				UrlManager.getAppointmentOrderList(), parma, true);
		return resultHandler.parseAppointmentOrderList(response);
	}

	@Override
	public List<SubHospitalEntity> getSubHospitalEntites()
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException {
		checkUrl();

		JSONObject param = generator.getSubHospitalEntityGenerator();
		JSONObject response = client.postRequest(UrlManager.getSubHospita(),
				param, false);
		return resultHandler.parseSubHospitalEntities(response);
	}

	@Override
	public List<CityEntity> fetchOpenCityListFromServer()
            throws ClientProtocolException, IOException, JSONException,
            OperationFailedException {
		checkUrl();
		return null;
	}

	/**
	 * Report lookup by contact, sent without checkUrl and without a session; it shares
	 * parseGetReportInfo with the card and phone version above.
	 */
	@Override
	public ReportInfoEntity getReportInfo(String contactId)
            throws ClientProtocolException, IOException, JSONException,
            OperationFailedException {
		JSONObject param = generator.getReportInfoGenerator(contactId);
		JSONObject response = client.postRequest(
				UrlManager.getReportinfoByContact(), param, false);
		return resultHandler.parseGetReportInfo(response);
	}

	/**
	 * Stores the hospital id on the client only; no request is sent.
	 */
	@Override
	public void setHospitalId(String hospitalId) {
		client.setHospitalId(hospitalId);
	}

	@Override
	public ReportInfoEntity getReportInfoByMedicalCard(String userName,
			String medicalCard) throws ClientProtocolException, IOException,
			JSONException, OperationFailedException {
		JSONObject param = generator.getReportInfoByMedicalCardGenerator(
				userName, medicalCard);
		JSONObject response = client.postRequest(
				UrlManager.getReportinfoByMedicalCard(), param, true);
		return resultHandler.parseGetReportInfo(response);
	}

	/**
	 * Convenience form that calls the two-argument lookup with an empty user name, so the request
	 * and parser are the same.
	 */
	@Override
	public ReportInfoEntity getReportInfoByMedicalcard(String medicalCard)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException {
		return getReportInfoByMedicalCard("", medicalCard);
	}

	/**
	 * Reuses the order-submit body to ask which payment types apply, posting to getPayType instead
	 * of submitting.
	 */
	@Override
	public PayTypeResult getPayTypeResult(OrderSubmitEntity entity)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException {
		checkUrl();

		JSONObject param = generator.submitOrderGenerator(entity);
		JSONObject response = client.postRequest(UrlManager.getPayType(), param,
				true);
		return resultHandler.parseGetPayTypeInfo(response);
	}

	/**
	 * This waiting query and the expert and department waiting calls below skip checkUrl and send
	 * with the session flag true.
	 */
	@Override
	public ResultListEntity<WaitingDocEntity> getWaitingByCardNo(String cardNo)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException {
		JSONObject parma = new JSONObject().put("cardNo",
				cardNo);
		JSONObject response = client.postRequest(
				UrlManager.getWaitingByCardNo(), parma, true);
		return resultHandler.parseWaitingDocInfo(response);
	}

	/**
	 * The two-argument form builds paging through generator.addPage; the overload below writes
	 * pageNo and pageSize inline and adds clinicType.
	 */
	@Override
	public ResultListEntity<DocWaitingEntity> getExpertWait(int pageNo,
			int pageSize) throws ClientProtocolException, IOException,
			JSONException, OperationFailedException {
		JSONObject parma = generator.addPage(pageNo, pageSize);
		JSONObject response = client.postRequest(UrlManager.getExpertWait(),
				parma, true);
		return resultHandler.parseExpertWaitInfo(response);
	}

	@Override
	public ResultListEntity<DocWaitingEntity> getExpertWait(int pageNo,
			int pageSize, int clinicType) throws ClientProtocolException,
			IOException, JSONException, OperationFailedException {

		JSONObject param = new JSONObject().put("pageNo",
				pageNo);
		param.put("pageSize", pageSize);
		param.put("clinicType", clinicType);
		JSONObject response = client.postRequest(UrlManager.getExpertWait(),
				param, true);
		return resultHandler.parseExpertWaitInfo(response);
	}

	@Override
	public ResultListEntity<DocWaitingEntity> getDeptWait(int pageNo,
			int pageSize) throws ClientProtocolException, IOException,
			JSONException, OperationFailedException {
		JSONObject parma = generator.addPage(pageNo, pageSize);
		JSONObject response = client.postRequest(UrlManager.getDeptWait(),
				parma, true);
		return resultHandler.parseDeptWaitInfo(response);
	}

	/**
	 * The clinic type travels under the key "type". The reply is parsed into a list of pay-way
	 * strings.
	 */
	@Override
	public List<String> getPayWays(String hospitalId, int clinicType)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException {
		checkUrl();

		JSONObject params = new JSONObject()
				.put("hospitalId", hospitalId).put(
						"type", clinicType);
		JSONObject response = client.postRequest(UrlManager.getPayWays(),
				params, true);
		return resultHandler.parsePayWays(response);
	}

	@Override
	public boolean uploadHeadImage(File f) throws ClientProtocolException,
			IOException, JSONException, OperationFailedException {
		MultipartEntity e = new MultipartEntity();
		FileBody b = new FileBody(f, "image/*");
		e.addPart("upload", b);
		JSONObject json = client.postRequest(UrlManager.uploadHeadImage(), e,
				true);
		return resultHandler.parseUploadHeadImage(json);
	}

	/**
	 * Public search without a session; it posts to the same searchDoctor endpoint that
	 * searchDoctors uses for its general branch, but with a shorter body and another parser.
	 */
	@Override
	public PageItemResult<SearchDoctorEntity> searchDoctor(String keyWord,
			int pageNo, int pageSize) throws ClientProtocolException,
			IOException, JSONException, OperationFailedException {
		JSONObject response = client
				.postRequest(
						UrlManager.searchDoctor(),
						new JSONObject().put("pageNo", pageNo)
								.put("pageSize", pageSize)
								.put("q", keyWord), false);
		return resultHandler.parseSearchDoctor(response);
	}

	/**
	 * getAdd and getMyAddApplyFor post empty bodies to different endpoints and share parseMyAdd.
	 */
	@Override
	public String getAdd() throws ClientProtocolException, IOException,
			JSONException, OperationFailedException {
		JSONObject response = client.postRequest(UrlManager.myAdd(), new JSONObject(), false);
		return resultHandler.parseMyAdd(response);

	}

	@Override
	public String getMyAddApplyFor() throws ClientProtocolException,
			IOException, JSONException, OperationFailedException {

		JSONObject response = client.postRequest(UrlManager.myAddApplyFor(),
				new JSONObject(), false);
		return resultHandler.parseMyAdd(response);
	}

	/**
	 * The state filter is optional. A negative state such as -1 sends only pageNo and pageSize,
	 * while 0 or higher adds "state".
	 */
	@Override
	public PageItemResult<MyOrderEntity> getMyOrders(int pageNo, int pageSize,
			int state) throws ClientProtocolException, IOException,
			JSONException, OperationFailedException {
		JSONObject json = new JSONObject();
		json.put("pageNo", pageNo).put(
				"pageSize", pageSize);
		if (state >= 0) {
			json.put("state", state);
		}
		JSONObject response = client.postRequest(UrlManager.getOrders(), json,
				true);
		return resultHandler.parseMyorders(response);
	}

	/**
	 * resendMsg and reSendMsg send the same orderNo body to reSendMsg and share parseResendMsg;
	 * this one returns the Integer unchanged.
	 */
	@Override
	public Integer resendMsg(String orderNo) throws ClientProtocolException,
			IOException, JSONException, OperationFailedException {
		JSONObject response = client.postRequest(UrlManager.reSendMsg(),
				new JSONObject().put("orderNo", orderNo), true);
		return resultHandler.parseResendMsg(response);
	}

	/**
	 * Returns the session data the client holds, without a request.
	 */
	@Override
	public UserData getUserDate() {
		return client.getUserData();
	}

	/**
	 * A separate check-code overload keyed by patient, posting to UrlManager.getCheckCode() under
	 * the session. It returns the int that parseSendCheckCode extracts.
	 */
	@Override
	public int getCheckCode(String extend, long patientId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException {
		JSONObject parma = new JSONObject();
		parma.put("extend", extend);
		parma.put("patientId", patientId);
		JSONObject response = client.postRequest(UrlManager.getCheckCode(),
				parma, true);
		return resultHandler.parseSendCheckCode(response);
	}

	/**
	 * Loads a patient by id and reuses the contact-detail parser, so the caller gets a
	 * ContactEntity.
	 */
	@Override
	public ContactEntity getPatientById(String patientId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException {
		JSONObject response = client.postRequest(
				UrlManager.getpatientbyid(),
				new JSONObject().put("id", patientId), true);
		return resultHandler.parseGetContactDetail(response);
	}

	/**
	 * Returns int, so the handler's Integer result is unboxed here.
	 */
	@Override
	public int reSendMsg(String orderNo) throws ClientProtocolException,
			IOException, JSONException, OperationFailedException {

		JSONObject parma = new JSONObject();
		parma.put("orderNo", orderNo);
		JSONObject response = client.postRequest(UrlManager.reSendMsg(), parma,
				true);
		return resultHandler.parseResendMsg(response);
	}

	/**
	 * Same endpoint as the cycle-based getShiftTable, but the body is built inline and the expert
	 * id is sent under the key "doctorId".
	 */
	@Override
	public List<ShiftTable> getShiftTable(String hospDeptId, String expertId,
			int type) throws ClientProtocolException, IOException,
			JSONException, ParseException, OperationFailedException {
		JSONObject parma = new JSONObject();
		parma.put("hospDeptId", hospDeptId);
		parma.put("doctorId", expertId);
		parma.put("type", type);
		JSONObject response = client.postRequest(UrlManager.getShiftTable(),
				parma, false);
		return resultHandler.parseShiftTable(response);
	}

	/**
	 * Listing and synchronising cards share parseJiuZhenkaList. The synchronise call also sends
	 * hospitalId and posts to its own endpoint.
	 */
	@Override
	public List<JiuZhenKaEntity> getJiuZhenKaList(String hospitalId,
			long patientId) throws ClientProtocolException, IOException,
			JSONException, ParseException, OperationFailedException {
		JSONObject parma = new JSONObject();
		parma.put("patientId", patientId);
		JSONObject response = client.postRequest(
				UrlManager.getJiuZhenKaList(), parma, true);
		return resultHandler.parseJiuZhenkaList(response);
	}

	@Override
	public List<JiuZhenKaEntity> synchronizeJiuZhenKa(String hospitalId,
			long patientId) throws ClientProtocolException, IOException,
			JSONException, ParseException, OperationFailedException {
		JSONObject parma = new JSONObject();
		parma.put("hospitalId", hospitalId);
		parma.put("patientId", patientId);
		JSONObject response = client.postRequest(
				UrlManager.synchronizeJiuZhenKaList(), parma, true);
		return resultHandler.parseJiuZhenkaList(response);
	}

	/**
	 * Returns the clinic string the parser extracts for this hospital and patient.
	 */
	@Override
	public String getLastUsedClinic(String hospId, long patientId)
			throws ClientProtocolException, IOException, JSONException,
			ParseException, OperationFailedException {
		JSONObject parma = new JSONObject();
		parma.put("hospitalId", hospId);
		parma.put("patientId", patientId);
		JSONObject response = client.postRequest(
				UrlManager.getLastUsedClinic(), parma, true);
		return resultHandler.parseLastUsedClinic(response);
	}

	@Override
	public void verifyCheckCodeNew(String mobile, String verifyCode, int type)
			throws ClientProtocolException, IOException, JSONException,
			ParseException, OperationFailedException {
		JSONObject parma = new JSONObject();
		parma.put("mobile", mobile);
		parma.put("checkCode", verifyCode);
		parma.put("type", type);
		JSONObject response = client.postRequest(
				UrlManager.verifyCheckCode(), parma, false);
		resultHandler.parseVerifyCheckCode(response);
	}

	/**
	 * The guide, self-check and FAQ URL lookups all use parseHealthGuideUrl. Only the FAQ call
	 * sends a body field, a fixed "abbr" value.
	 */
	@Override
	public String getHealthGuideUrl() throws ClientProtocolException,
			IOException, JSONException, ParseException,
			OperationFailedException {
		JSONObject parma = new JSONObject();
		JSONObject response = client.postRequest(
				UrlManager.getHealthGuideUrl(), parma, false);
		return resultHandler.parseHealthGuideUrl(response);
	}

	@Override
	public String getHealthSelfUrl() throws ClientProtocolException,
			IOException, JSONException, ParseException,
			OperationFailedException {
		JSONObject parma = new JSONObject();
		JSONObject response = client.postRequest(
				UrlManager.getHealthSelfUrl(), parma, false);
		return resultHandler.parseHealthGuideUrl(response);
	}

	@Override
	public String getFAQUrl() throws ClientProtocolException,
			IOException, JSONException, ParseException,
			OperationFailedException {
		JSONObject parma = new JSONObject();
		parma.put("abbr", "cjwt");
		JSONObject response = client.postRequest(
				UrlManager.getFAQUrl(), parma, false);
		return resultHandler.parseHealthGuideUrl(response);
	}


	/**
	 * All six values go into the body; chargeType is sent under "type". The reply is reduced to an
	 * int by parseJkkPay.
	 */
	@Override
	public int jkkPay(String orderNo, String idCardNo, String jkkNo,
			String name, String mobile, int chargeType)
			throws ClientProtocolException, IOException, JSONException,
			ParseException, OperationFailedException {
		JSONObject parma = new JSONObject();
		parma.put("orderNo", orderNo);
		parma.put("idcardNo", idCardNo);
		parma.put("jkkNo", jkkNo);
		parma.put("name", name);
		parma.put("mobile", mobile);
		parma.put("type", chargeType);
		JSONObject response = client.postRequest(UrlManager.jkkPay(), parma,
				true);
		return resultHandler.parseJkkPay(response);
	}

	/**
	 * Two unrelated requests share this method, chosen by the entity's orderType.
	 */
	@Override
	public ResultListEntity<DoctorBriefEntity> searchDoctors(
			DoctorSearchParamEntity entity) throws ClientProtocolException,
			IOException, JSONException, ParseException,
			OperationFailedException {
		checkUrl();

		// order type 2 searches the registration (guahao) doctors of a department
		if (entity.getOrderType() == 2) {
			// Only the department is sent; paging, query and other filters in the entity are
			// ignored on this branch, and the reply uses the guahao list parser.
			JSONObject parma = new JSONObject();
			parma.put("hospDeptId", entity.getDepartment());
			JSONObject response = client.postRequest(
					UrlManager.searchDoctorForGuahao(), parma, false);
			return resultHandler.parseGetGuahaoDoctList(response);

		} else {
			JSONObject parma = new JSONObject();
			parma.put("pageNo", entity.getPageNo());
			parma.put("pageSize", entity.getPageSize());
			parma.put("q", entity.getQ());
			parma.put("doctor", entity.getDoctor());
			parma.put("hospital", entity.getHospital());
			parma.put("department", entity.getDepartment());

			// The optional int filters are sent only when 0 or above. For example, area -1 is
			// omitted while area 0 is sent. committee is always included.
			if (entity.getArea() >= 0) {
				parma.put("area", entity.getArea());
			}
			if (entity.getContract() >= 0) {
				parma.put("contract", entity.getContract());
			}

			if (entity.getHaoyuan() >= 0) {
				parma.put("haoyuan", entity.getHaoyuan());
			}
			parma.put("committee", entity.getCommittee());

			JSONObject response = client.postRequest(
					UrlManager.searchDoctor(), parma, false);
			return resultHandler.parseGetDoctList(response);

		}

	}

	/**
	 * Contacts of the signed-in user, fetched with an empty body.
	 */
	@Override
	public List<ContactEntity> getContactList()
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException {
		checkUrl();
		JSONObject param = new JSONObject();
		JSONObject response = client.postRequest(
				UrlManager.getContactList(), param, true);
		return resultHandler.parseGetContactList(response);
	}

	/**
	 * Collected reports are paged, and the reply uses the same parser as getMyReportList.
	 */
	@Override
	public MyReportListEntity getMyCollectReportList(int pageNo, int pageSize)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, OperationFailedException {
		JSONObject parma = new JSONObject();

		parma.put("pageNo", pageNo);
		parma.put("pageSize", pageSize);
		JSONObject response = client.postRequest(
				UrlManager.getMyCollectReportList(), parma, true);
		return resultHandler.parseMyReportList(response);
	}

	/**
	 * The plain and collected picture-report details share a body and a parser and differ only in
	 * endpoint. The check-up variant between them has its own endpoint and parser.
	 */
	@Override
	public MyReportDetailEntity getPicReportDetail(String hospId,
			String reportId) throws ClientProtocolException, IOException,
			JSONException, OperationFailedException, OperationFailedException {
		JSONObject parma = new JSONObject();

		parma.put("hospitalId", hospId);
		parma.put("reportId", reportId);
		JSONObject response = client.postRequest(
				UrlManager.getPicReportDetail(), parma, true);
		return resultHandler.parseMyReportDetail(response);
	}

	@Override
	public MyReportDetailEntity getCheckUpReportPicItem(String hospId,
			String reportId) throws ClientProtocolException, IOException,
			JSONException, OperationFailedException, OperationFailedException {
		JSONObject parma = new JSONObject();

		parma.put("hospitalId", hospId);
		parma.put("reportId", reportId);
		JSONObject response = client.postRequest(
				UrlManager.getCheckUpReportReportDetail(), parma, true);
		return resultHandler.parseGetCheckUpReportReportDetail(response);
	}

	@Override
	public MyReportDetailEntity getCollectPicReportDetail(String hospId,
			String reportId) throws ClientProtocolException, IOException,
			JSONException, OperationFailedException, OperationFailedException {
		JSONObject parma = new JSONObject();

		parma.put("hospitalId", hospId);
		parma.put("reportId", reportId);
		JSONObject response = client.postRequest(
				UrlManager.getCollectPicReportDetail(), parma, true);
		return resultHandler.parseMyReportDetail(response);
	}

	/**
	 * Adding and removing a report favourite both end in parseReportCollect; removal needs only
	 * the report id.
	 */
	@Override
	public void addReportFavorite(String reportId, String reportTime,
			String clinicNo) throws ClientProtocolException, IOException,
			JSONException, OperationFailedException, OperationFailedException {
		JSONObject parma = new JSONObject();

		parma.put("reportId", reportId);
		parma.put("reportTime", reportTime);
		parma.put("clinicNo", clinicNo);
		JSONObject response = client.postRequest(
				UrlManager.addReportFavorite(), parma, true);
		resultHandler.parseReportCollect(response);
	}

	@Override
	public void cancelReportFavorite(String reportId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, OperationFailedException {
		JSONObject parma = new JSONObject();

		parma.put("reportId", reportId);
		JSONObject response = client.postRequest(
				UrlManager.cancelReportFavorite(), parma, true);
		resultHandler.parseReportCollect(response);
	}

	/**
	 * Type-ahead hints for q, capped by limit and filtered by type, without a session.
	 */
	@Override
	public List<String> getSearchHint(String q, int limit, String type)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, OperationFailedException {
		JSONObject response = client.postRequest(
				UrlManager.getSearchHint(),
				new JSONObject().put("q", q).put(
						"limit", limit).put(
						"type", type), false);
		return resultHandler.parseSearchHint(response);
	}

	@Override
	public List<HomeBannerEntity> getBanner() throws ClientProtocolException,
			IOException, JSONException, OperationFailedException,
			OperationFailedException {
		JSONObject response = client.postRequest(UrlManager.getBanner(),
				new JSONObject(), false);
		return resultHandler.parseBanner(response);
	}

	/**
	 * offset 1 and size 2 are fixed for every call; only hospital and category vary.
	 */
	@Override
	public SurveyEntity getSurvey(String hospitalId, int category) throws ClientProtocolException,
			IOException, JSONException, OperationFailedException,
			OperationFailedException {
		JSONObject response = client.postRequest(
				UrlManager.getSurvey(),
				new JSONObject().put("hospitalId", hospitalId)
						.put("category", category).put(
								"offset", 1).put(
								"size", 2), false);
		return resultHandler.parseSurvey(response);
	}

	@Override
	public DepartmentDetailEntity getDeptDetail(String hospDeptId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, OperationFailedException {
		checkUrl();

		JSONObject params = new JSONObject();
		params.put("hospDeptId", hospDeptId);
		JSONObject response = client.postRequest(UrlManager.getDeptDetail(),
				params, false);
		return resultHandler.parseDepartmentDetail(response);
	}

	/**
	 * Each NameValues entry becomes one {"name","value"} object in list order. For example, two
	 * entries give a two-element "requiredDatas" array, and an empty list still sends an empty
	 * array. The method returns the int that parsePayTypes reads.
	 */
	@Override
	public int getPayTypes(String hospId, int visitType,
			List<NameValues> requiredDatas) throws ClientProtocolException,
			IOException, JSONException, OperationFailedException,
			OperationFailedException {
		checkUrl();

		JSONObject params = new JSONObject();
		JSONArray array = new JSONArray();
		for (int i = 0; i < requiredDatas.size(); i++) {
			JSONObject dynamicData = new JSONObject();
			NameValuePair pair = requiredDatas.get(i);
			dynamicData.put("name", pair.getName());
			dynamicData.put("value", pair.getValue());
			array.put(dynamicData);
		}
		params.put("requiredDatas", array);
		params.put("visitType", visitType);
		params.put("hospitalId", hospId);
		JSONObject response = client.postRequest(UrlManager.getPayTypes(),
				params, false);
		return resultHandler.parsePayTypes(response);
	}

	/**
	 * Same optional-filter rule as getWaitingDocListEntity: strings are sent only when
	 * StringUtils.isNull reports them as not null, and patientId only when above 0.
	 */
	@Override
	public MyReportListEntity getMyReportList(String hospitalId, String mobile,
			String name, String cardno, Long patientId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, OperationFailedException {

		JSONObject parma = new JSONObject();
		if (!StringUtils.isNull(hospitalId)) {
			parma.put("hospitalId", hospitalId);
		}
		if (!StringUtils.isNull(mobile)) {
			parma.put("mobile", mobile);
		}
		if (!StringUtils.isNull(name)) {
			parma.put("name", name);
		}

		if (!StringUtils.isNull(cardno)) {
			parma.put("cardNo", cardno);
		}

		if (patientId > 0) {
			parma.put("patientId", patientId);
		}

		JSONObject response = client.postRequest(UrlManager.getMyReportList(),
				parma, true);
		return resultHandler.parseMyReportList(response);
	}

	/**
	 * Adds the optional reportSubType filter to the getMyReportList fields and posts to the
	 * jiancha endpoint with the same parser.
	 */
	@Override
	public MyReportListEntity getJianChaReportList(String hospitalId,
			String sub, String mobile, String name, String cardno, Long patientId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, OperationFailedException {

		JSONObject parma = new JSONObject();
		if (!StringUtils.isNull(hospitalId)) {
			parma.put("hospitalId", hospitalId);
		}
		if (!StringUtils.isNull(sub)) {
			parma.put("reportSubType", sub);
		}
		if (!StringUtils.isNull(mobile)) {
			parma.put("mobile", mobile);
		}
		if (!StringUtils.isNull(name)) {
			parma.put("name", name);
		}

		if (!StringUtils.isNull(cardno)) {
			parma.put("cardNo", cardno);
		}

		if (patientId > 0) {
			parma.put("patientId", patientId);
		}

		JSONObject response = client.postRequest(
				UrlManager.getJianChaReportList(), parma, true);
		return resultHandler.parseMyReportList(response);
	}

	/**
	 * The body's key names differ from the parameter names here: the card number goes out as
	 * "medicalCard" and the hospital as "hospId".
	 */
	@Override
	public boolean addPatientCard(String cardNo, Long patientId,
			String cardType, String hospitalid) throws ClientProtocolException,
			IOException, JSONException, OperationFailedException,
			OperationFailedException {
		checkUrl();

		JSONObject params = new JSONObject();
		params.put("medicalCard", cardNo);
		params.put("patientId", patientId);
		params.put("cardType", cardType);
		params.put("hospId", hospitalid);
		JSONObject response = client.postRequest(
                UrlManager.getAddPatientCard(), params, true);
		return resultHandler.parseAddPatientCard(response);
	}

	/**
	 * Surgery list for a hospital, patient and card. deleteSurgery removes one entry by its id,
	 * and both use the session.
	 */
	@Override
	public List<SurgeryEntity> getSurgeryList(String organId, Long patientId,
			String medicalCard) throws ClientProtocolException, IOException,
			JSONException, OperationFailedException, OperationFailedException {
		checkUrl();
		JSONObject params = new JSONObject();
		params.put("hospitalId", organId);
		params.put("patientId", patientId);
		params.put("cardNo", medicalCard);
		JSONObject response = client.postRequest(UrlManager.getSurgeryList(),
				params, true);
		return resultHandler.parseGetSurgeryList(response);
	}

	@Override
	public boolean deleteSurgery(Long surgeryId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, OperationFailedException {
		checkUrl();
		JSONObject params = new JSONObject();
		params.put("surgeryId", surgeryId);

		JSONObject response = client.postRequest(UrlManager.deleteSurgery(),
				params, true);
		return resultHandler.parseDeleteSurgery(response);

	}

	/**
	 * The result comes from parseVerifyCard as a boolean; the hospital id is sent under
	 * "hospitalId".
	 */
	@Override
	public boolean verifyPatientCard(String hosGuid, Long patientId,
			String cardNo) throws ClientProtocolException, IOException,
			JSONException, OperationFailedException, OperationFailedException {
		checkUrl();
		JSONObject params = new JSONObject();
		params.put("hospitalId", hosGuid);
		params.put("patientId", patientId);
		params.put("cardNo", cardNo);
		JSONObject response = client.postRequest(UrlManager.veryfyCard(), params, true);
		
		return resultHandler.parseVerifyCard(response);
	}

	@Override
	public AssembleSearchRsVOEntity searchExpertTeam(String keyWords)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, OperationFailedException {
		checkUrl();
		JSONObject params = new JSONObject();
		params.put("q", keyWords);
		JSONObject response = client.postRequest(
                UrlManager.searchExpertTeam(), params, false);
		return resultHandler.parseSearchExpertTeam(response);
	}

	/**
	 * The department id is sent under the key "deptId" rather than "hospDeptId".
	 */
	@Override
	public List<GeneralDepartmentSchedulings> getHospDeptScheduling(
			String hospDeptId) throws ClientProtocolException, IOException,
			JSONException, OperationFailedException {
		checkUrl();

		JSONObject response = client.postRequest(
                UrlManager.getHospDeptScheduling(),
				new JSONObject().put("deptId", hospDeptId),
				false);
		return resultHandler.parseGetHospDeptScheduling(response);
	}

	@Override
	public List<FileDetail> upLoadFile(List<File> file) throws JSONException,
			OperationFailedException, ClientProtocolException, IOException {
		checkUrl();
		MultipartEntity e = new MultipartEntity();
		for (File file2 : file) {
			FileBody b = new FileBody(file2, "image/*");
			e.addPart("file", b);
		}
		JSONObject response = client.postRequest(
                UrlManager.getUpLoad(), e, true);
		return resultHandler.parseConsultAttachUpload(response);
	}

}
