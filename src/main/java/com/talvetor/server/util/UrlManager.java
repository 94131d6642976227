/*
 * Builds the HTTP endpoint addresses the app calls by appending fixed paths to one shared base URL
 * held in SERVER. setUrl must run first. It stores the debug and release bases and copies one of
 * them into SERVER according to the flag. Every getter reads SERVER at call time, so a later
 * setUrl call changes every URL returned after it. isServerUrlNull lets callers check whether a
 * base has been chosen yet, and the chat and XMPP host and port fields, the consult link prefix
 * and the local address are kept alongside but are never combined with SERVER here.
 */
package com.talvetor.server.util;

import android.app.Application;

import com.google.inject.Inject;

public class UrlManager
{
    @Inject
    private static Application application;
    /**
     * Overwritten by setUrl and read only there; assigning DEBUG directly afterwards does not
     * switch SERVER, because SERVER is recomputed only when setUrl runs.
     */
    public static boolean DEBUG = true;
    /**
     * Chat host, and the port on the next line, are plain constants that setUrl leaves untouched,
     * so they stay the same whichever base the debug flag selects.
     */
    public static String ECHAT_SERVER = "im.appserver.example";
    public static int ECHAT_PORT = 7001;
    /**
     * Ends with "id=", so callers append an identifier straight onto it; for example the prefix
     * plus 42 gives the full link with no extra separator.
     */
    public static String ADD_CONSULT_SERVER = "http://embed.appserver.example/app/doctorRecruit?id=";

    /**
     * Written by setUrl from its argument; assigning it directly does not change SERVER, because
     * SERVER is copied from it only inside setUrl, which also replaces it.
     */
    public static String SERVER_DEBUG = "";
    /**
     * XMPP host and port, like the chat fields, are independent of SERVER and of the debug flag.
     */
    public static String XMPP_SERVER = "192.168.1.24";
    public static int XMPP_PORT = 5522;
    public static String SERVER_RELEASE = "";

    /**
     * Active base URL read by every path getter. It starts empty, so any getter called before
     * setUrl returns only the relative path; for example login() yields
     * "/user/account/login.json". It is package-private, so other classes in this package can also
     * replace it.
     */
    static String SERVER = "";
    static String LOCALSERVER = "http://192.168.1.202";

    /**
     * Stores both bases, then picks one using the updated DEBUG. For example, setUrl(debugBase,
     * releaseBase, false) makes SERVER equal releaseBase, and login() then returns releaseBase +
     * "/user/account/login.json". Every path starts with "/", so a base ending in "/" would
     * produce a double slash.
     */
    public static void setUrl(String debugUrl, String releaseUrl, boolean isDebug) {
        SERVER_DEBUG = debugUrl;
        SERVER_RELEASE = releaseUrl;
        DEBUG = isDebug;

        // The selection happens once, here; later edits to DEBUG, SERVER_DEBUG or SERVER_RELEASE
        // take effect only at the next setUrl call.
        SERVER = DEBUG ? SERVER_DEBUG : SERVER_RELEASE;
    }

    /**
     * True only while SERVER is still the empty string: before setUrl has run, or after it
     * selected an empty base.
     */
    public static boolean isServerUrlNull() {
        if(SERVER.equals("")) {
            return true;
        }

        return false;
    }

    /**
     * 获取公共验证码
     * @return
     */
    public static String getCommonCheckCode(){
        // Each getter concatenates at call time rather than caching, so its result always reflects
        // the SERVER value current at that moment.
        return SERVER + "/common/checkcode/getcode.json";
    }

    /**
     * 注册验证码
     * @return
     */
    public static String getCheckCodeReg(){
        // Registration and password reset each have their own code request path; their matching
        // checks are getCheckRegCheckCode and getCheckFindPwdCheckCode.
        return SERVER + "/external/user/getRegCheckCode.json";
    }

    /**
     * 重置密码验证码
     * @return
     */
    public static String getCheckCodeResetPWD(){
        return SERVER + "/external/user/getFindPwdCheckCode.json";
    }

    /**
     * 预约挂号（帮约)指定医生验证码接口地址
     * @return
     */
    public static String getCheckCodeOrder(){
        return SERVER + "/manager/order/getOrderCheckCode.json";
    }

    /**
     * 检查验证码是否合法
     *
     * @deprecated 此接口已废弃，请调用getCheckRegCheckCode()和getCheckFindPwdCheckCode()
     * @return
     */
    @Deprecated
    public static String getVerifyCheckCode(){
        // Uses the shared /external/common path, unlike the per-flow /external/user paths of its
        // two replacements, so switching callers changes the request target.
        return SERVER + "/external/common/verifyCheckCode.json";
    }

    /**
     * 检查注册验证码是否合法
     * @return
     */
    public static String getCheckRegCheckCode(){
        return SERVER + "/external/user/checkRegCheckCode.json";
    }

    /**
     * 检查重置验证码是否合法
     * @return
     */
    public static String getCheckFindPwdCheckCode(){
        return SERVER + "/external/user/checkFindPwdCheckCode.json";
    }

    /**
     * 重置/找回密码接口
     * @return
     */
    public static String getResetPWD() {
        return SERVER + "/user/account/findpassword.json";
    }

    /**
     * 登录接口地址
     * @return
     */
    public static String login(){
        return SERVER + "/user/account/login.json";
    }

    /**
     * 获取省份
     * @return
     */
    public static String getProvinces(){
        return SERVER + "/common/area/getprovincelist.json";
    }

    /**
     * 获得区域
     * @return
     */
    public static String getAreaChilds(){
        return SERVER + "/common/area/getchildlist.json";
    }

    /**
     * 获取全部科室
     * @return
     */
    public static String getHospAllDept(){
        return SERVER + "/external/dept/queryForAll.json";
    }

    /**
     * 获取挂号开启科室
     * @return
     */
    public static String getHospOrderDept(){
        return SERVER + "/external/dept/query.json";
    }

    /**
     * 获取子医院
     * @return
     */
    public static String getSubHospita(){
        return SERVER + "/hospital/subhospital/list.json";
    }

    /**
     * 医生出诊安排地址
     * @return
     */
    public static String getShiftTable(){
        return SERVER + "/doctor/doctorshiftcase/list.json";
    }


    public static String getShiftTable_t3(){
        // Returns a fixed absolute address that ignores SERVER and the debug flag, so setUrl has
        // no effect on it; its path is the same one getShiftTable appends to SERVER.
        return "http://203.0.113.10:9012/doctor/doctorshiftcase/list.json";
    }

    /**
     * 预约挂号--帮约 获取预约的信息
     * @return
     */
    public static String getOrderInfo(){
        // The helper-booking variant getOrderInfoGuahao uses a separate path under the same
        // /manager/order prefix.
        return SERVER + "/manager/order/getOrder.json";
    }

    /**
     * 获取预约规则接口
     * @return
     */
    public static String getOrderRule(){
        return SERVER + "/doctor/doctorrule/getrule.json";
    }

    /**
     * 挂号申请
     * @return
     */
    public static String getSubmitOrder(){
        return SERVER + "/order/submitorder/submit.json";
    }

    /**
     * 医院查询
     * @return
     */
    public static String getQueryHospList(){
        return SERVER + "/external/search/queryHospitals.json";
    }

    /**
     * 获取医院详情
     * @return
     */
    public static String getHospDetail(){
        return SERVER + "/hospital/hospitaldetail/getinfobyid.json";
    }

    /**
     * 查找专家接口地址
     * @return
     */
    public static String getDoctList(){
        return SERVER + "/external/search/doctor/query.json";
    }

    /**
     * 查找专家接口地址（预约时用，查找专家展示的是头像图片）
     * @return
     */
    public static String getDoctListOrder(){
        // Returns exactly the same string as getDoctList; editing one path leaves the other
        // unchanged.
        return SERVER + "/external/search/doctor/query.json";
    }

    /**
     * 查找专家接口地址（帮约)
     * @return
     */
    public static String getDoctListGuahao(){

        return SERVER + "/external/search/doctor/queryForGuahao.json";
    }

    public static String getDoctListAll(){
        return SERVER + "/external/search/doctor/queryForAll.json";
    }


    /**
     * 获取专家详情
     * @return
     */
    public static String getDoctDetail(){
        return SERVER + "/doctor/doctordetail/getinfobyid.json";
    }

    /**
     * 发送短信
     * @return
     */
    public static String sendMessage(){
        return SERVER + "/manager/order/resendOrderMsg.json";
    }


    /**
     * 获取看了或者联系人地址
     * @return
     */
    public static String getContactList(){
        return SERVER + "/patient/list.json";
    }

    /**
     * 获取看了或联系人详情
     * @return
     */
    public static String getContactDetail(){
        // Same path as getpatientbyid further down, so both must be edited together to move the
        // endpoint.
        return SERVER + "/patient/getpatientbyid.json";
    }

    /**
     * 添加联系人
     * @return
     */
    public static String addContact(){
        return SERVER + "/patient/add.json";
    }

    /**
     * 通过短信方式添加联系人
     * @return
     */
    public static String addContactByVerifycode(){
        return SERVER + "/manager/my/contact/addForVerify.json";
    }

    /**
     * 删除联系人
     * @return
     */
    public static String deleteContact(){
        return SERVER + "/patient/delete.json";
    }

    /**
     * 修改联系人
     * @return
     */
    public static String updateContact(){
        return SERVER + "/patient/update.json";
    }

    /**
     * 查询看了医院
     * @return
     */
    public static String queryDoctHospResult(){
        return SERVER + "/external/search/assembleHospital.json";
    }

    /**
     * 查询看了科室
     * @return
     */
    public static String queryDoctDeptResult(){
        return SERVER + "/external/search/assembleDept.json";
    }

    /**
     * 获取科室收藏列表
     * @return
     */
    public static String getFavDeptList(){
        return SERVER + "/external/member/fav/queryDeptFav.json";
    }

    /**
     * 获得医生收藏列表
     * @return
     */
    public static String getFavDoctList(){
        return SERVER + "/external/member/fav/queryDoctorFav.json";
    }

    /**
     * 添加医院收藏
     * @return
     */
    public static String addHospFav(){
        return SERVER + "/external/member/fav/addHospFav.json";
    }

    /**
     * 添加科室收藏
     * @return
     */
    public static String addDeptFav(){
        return SERVER + "/external/member/fav/addDeptFav.json";
    }

    /**
     * 添加专家收藏
     * @return
     */
    public static String addDoctFav(){
        return SERVER + "/external/member/fav/addDoctorFav.json";
    }


    /**
     * 修改密码
     */
    public static String modifyPwd(){
        return SERVER + "/user/account/modifypassword.json";
    }

    /**
     * 获取预约挂号列表
     * @return
     */
    public static String  getAppointmentOrderList(){
        return SERVER + "/manager/my/order/query.json";
    }

    /**
     * 获取预约挂号详情
     * @return
     */
    public static String getApoointmentOrderDetail(){
        // Identical to getOrderInfoDetail; the two are separate methods, so each must be edited on
        // its own.
        return SERVER + "/order/orderinfo/detail.json";
    }

    /**
     * 取消预约
     */
    public static String cancleOrder(){
        return SERVER + "/order/cancelorder/cancel.json";
    }

    /**
     * 意见反馈
     * @return
     */
    public static String sendFeedback(){
        return SERVER + "/common/feedback/submit.json";
    }

    /**
     * 获取个人资料
     * @return
     */
    public static String getProfile(){
        return SERVER + "/user/profile/getinfo.json";
    }

    /**
     * 更新个人资料
     * @return
     */
    public static String updateProfile(){
        return SERVER + "/user/profile/updateinfo.json";
    }

    public static String updateProfiles(){
        // Returns the same path as updateProfile.
        return SERVER + "/user/profile/updateinfo.json";
    }

    /**
     * 获取疾病名称提示
     * @return
     */
    public static String getDeseaseHint(){
        return SERVER + "/external/search/diseaseHint.json";
    }


    /**
     * 获取医生评价列表
     * @return
     */
    public static String getComments(){
        return SERVER + "/external/comment/query.json";
    }

    /**
     * 获取帮助列表
     * @return
     */
    public static String getHelpItemList(){
        return SERVER + "/external/help/queryList.json";
    }

    /**
     * 删除收藏
     * @return
     */
    public static String deleteFav(){
        return SERVER + "/external/member/fav/deleteFav.json";
    }

    /**
     * 获取最新版本
     * @return
     */
    public static String getVersionInfo(){
        return SERVER + "/common/version/getinfo.json";
    }

    /**
     * 获取广告图的
     * @return
     */
    public static String getAdvertisement(){
        return SERVER + "/external/help/advertisement.json";
    }

    /**
     * 获取器官列表
     * @return
     */
    public static String getOrganList(){
        return SERVER + "/triage/bodylist.json";
    }

    /**
     * 获取健康自评列表
     * @return
     */
    public static String getHealthSelfUrl(){
        return SERVER + "/questionnaire/survey.json";
    }

    /**
     * 获取常见问题列表
     * @return
     */
    public static String getFAQUrl(){
        return SERVER + "/common/route.json";
    }

    /**
     * 获取健康指南的URL
     * @return
     */
    public static String getHealthGuideUrl(){
        return SERVER + "/common/hospitalarticle/geturl.json";
    }

    /**
     * 获取症状列表
     * @return
     */
    public static String getSymptomList(){
        return SERVER + "/triage/symptomlist.json";
    }

    /**
     * 根据症状获取疾病列表
     * @return
     */
    public static String getDiagnoseBySymptom(){
        return SERVER + "/triage/diagnose.json";
    }

    /**
     * 根据疾病获取症状列表
     * @return
     */
    public static String getDiagnoseByDiagnose(){
        return SERVER + "/triage/choosediagnose.json";
    }

    /**
     * 获取用户自己对报告单列表
     * @return
     */
    public static String getReportinfoByUser(){
        return SERVER + "/external/report/reportList.json";
    }

    /**
     * 获取报告单详细信息
     * @return
     */
    public static String getDetailreportinfoByReportinfo(){
        return SERVER + "/report/textdetail.json";
    }
    /**
     * 获取支付宝支付参数
     * @return
     */
    public static String getAlipayParam() {
        return SERVER + "/pay/alipay/getpayparam.json";
    }

    /**
     * 获取银联支付参数
     * @return
     */
    public static String getUnionpayParam() {
        return SERVER + "/pay/unionpay/getpayparam.json";
    }

    /**
     * 获取微信支付参数
     * @return
     */
    public static String getWXPayParam() {
        return SERVER + "/pay/wxpay/getpayparam.json";
    }

    /**
     * 医生查询候诊信息
     * @return
     */
    public static String getWaitingDoctorInfo() {
        return SERVER + "/wait/list.json";
    }

    /**
     * 医院资讯列表
     * @return
     */
    public static String getAdviceList(){
        return SERVER + "/hospital/hospitalnews/articlelist.json";
    }

    /**
     * 获取医院资讯详情
     * @return
     */
    public static String getAdviceEnitiy(){
        return SERVER + "/external/news/article.json";
    }

    /**
     * 获取帮约出诊安排URL
     * @return
     */
    public static String getShiftTableGuahao() {
        // Helper-booking schedule lookup under /external/shift, distinct from the regular
        // getShiftTable path under /doctor.
        return SERVER + "/external/shift/getShiftTableForGuahao.json";
    }

    /**
     * 帮约 获取预约的信息
     * @return
     */
    public static String getOrderInfoGuahao() {
        return SERVER + "/manager/order/getOrderForGuahao.json";
    }

    /**
     * 提交帮约预约
     * @return
     */
    public static String submitOrderGuahao() {
        return SERVER + "/order/submitorder/submitorderforguahao.json";
    }

    /**
     * 获取联系人验证码
     * @return
     */
    public static String getCheckcodeForContact(){
        return SERVER + "/manager/my/contact/getCheckCode.json";
    }

    /**
     * 检查验证码是否合法
     *
     * @deprecated 此接口已废弃，请调用verifyCheckcodeForContactByMobile()
     * @return
     */
    @Deprecated
    public static String verifyCheckcodeForContact(){
        // Returns the same path as its replacement, verifyCheckcodeForContactByMobile, so moving
        // callers to the replacement does not change the request target.
        return SERVER + "/manager/my/contact/checkVerifiCode.json";
    }

    /**
     * 检查验证码是否合法
     * @return
     */
    public static String verifyCheckcodeForContactByMobile(){
        return SERVER + "/manager/my/contact/checkVerifiCode.json";
    }

    /**
     * 处方单列表
     * @return
     */
    public static String getRecipeList(){
        return SERVER + "/manager/recipe/query.json";
    }

    /**
     * 处方单详情
     * @return
     */
    public static String getRecipeInfo(){
        return SERVER + "/manager/recipe/detail.json";
    }

    public static String getRegister() {
        return SERVER + "/user/account/register.json";
    }

    public static String getFavHospList(){
        return SERVER + "/external/member/fav/queryHospFav.json";
    }

    public static String getReportinfoByContact(){
        return SERVER + "/external/report/contact/reportList.json";
    }

    public static String getReportinfoByMedicalCard(){
        // Same path as getMyReportList, whereas getReportinfoByUser and getReportinfoByContact use
        // the /external/report paths.
        return SERVER + "/report/list.json";
    }

    public static String getPayType(){
        return SERVER + "/manager/order/getPayType.json";
    }


    /**
     * 获取微信支付的参数
     * @return
     */
    public static String getWeixinPayParam(){
        // Not the same endpoint as getWXPayParam: this one sits under /manager/pay/wxpay and ends
        // in getPayParamForOrder, while the other uses /pay/wxpay.
        return SERVER + "/manager/pay/wxpay/getPayParamForOrder.json";
    }

    public static String getWaitingByCardNo(){
        return SERVER + "/manager/wait/queryWaitForCartNo.json";
    }

    /**
     * 专家排队接口
     * @return
     */
    public static String getExpertWait(){
        return SERVER + "/manager/wait/queryExpertWait.json";
    }

    /**
     * 科室排队
     * @return
     */
    public static String getDeptWait(){
        return SERVER + "/manager/wait/queryDeptWait.json";
    }

    /**
     * 获得支付渠道
     * @return
     */
    public static String getPayWays(){
        return SERVER + "/pay/paychannellist.json";
    }

    //上传头像
    public static String uploadHeadImage(){
        // Unlike most getters, this path has no .json suffix; myAdd and myAddApplyFor below are
        // the same.
        return SERVER + "/upload/userheadimage";
    }
    //搜索医生
    public static String searchDoctor(){
        return SERVER + "/doctor/doctorsearch/list.json";
    }


    //【加号申请】
    public static String myAdd(){
        return SERVER + "/my/jiahao/plusentry";
    }

    //【申请记录】
    public static String myAddApplyFor(){
        return SERVER + "/my/jiahao/getentry";
    }

    //获取帮约医生列表
    public static String searchDoctorForGuahao(){
        return SERVER + "/doctor/registereddoctor/list.json";
    }

    //【预约记录】list.json
    public static String getOrders(){
        return SERVER + "/order/orderinfo/list.json";
    }


    //获取验证码
    public static String getCheckCode(){
        // Order message code request; the common code is fetched through getCommonCheckCode and
        // checked through verifyCheckCode, each with its own path.
        return SERVER + "/order/ordermsg/getcheckcode.json";
    }

    //重发短信
    public static String reSendMsg(){
        return SERVER + "/order/ordermsg/resendmsg.json";
    }

    //获取就诊人信息
    public static String getpatientbyid(){
        return SERVER + "/patient/getpatientbyid.json";
    }

    //【预约记录】detail.json
    public static String getOrderInfoDetail(){
        return SERVER + "/order/orderinfo/detail.json";
    }

    //【就诊卡】
    public static String getJiuZhenKaList(){
        return SERVER + "/card/list.json";
    }

    //【同步就诊卡】
    public static String synchronizeJiuZhenKaList(){
        return SERVER + "/card/synchronize.json";
    }

    //【上次保存的就诊卡】
    public static String getLastUsedClinic(){
        return SERVER + "/card/getlastusedcard.json";
    }

    //【校验验证码】
    public static String verifyCheckCode(){
        // Common check code verification under /common/checkcode, not the deprecated
        // /external/common path returned by getVerifyCheckCode.
        return SERVER + "/common/checkcode/verify.json";
    }

    /**
     * 健康卡支付
     * @return
     */
    public static String jkkPay(){
        return SERVER + "/pay/jkkpay/pay.json";
    }

    /**
     * 获得预约规则
     * @return
     */
    public static String getOrderConfigInfoForSubscribe(){
        return SERVER + "/order/orderconfig/getconfig.json";
    }

    /**
     * 获得帮约规则
     * @return
     */
    public static String getOrderConfigInfoForGuahao(){
        return SERVER + "/order/orderconfig/getconfigforguahao.json";
    }

    /**
     * 获取我的检验报告列表
     * @return
     */
    public static String getMyReportList(){
        return SERVER + "/report/list.json";
    }

    /**
     * 获取我的检查报告列表
     * @return
     */
    public static String getJianChaReportList(){
        return SERVER + "/checkupreport/list.json";
    }

    /**
     * 获取我收藏的报告列表
     * @return
     */
    public static String getMyCollectReportList(){
        return SERVER + "/report/getfavorite.json";
    }

    /**
     * 获取图片报告的详细信息
     * @return
     */
    public static String getPicReportDetail(){
        return SERVER + "/report/picdetail.json";
    }

    /**
     * 获取检查报告详情
     * @return
     */
    public static String getCheckUpReportReportDetail(){
        return SERVER + "/checkupreport/picdetail.json";
    }

    /**
     * 获取收藏的图片报告详情
     * @return
     */
    public static String getCollectPicReportDetail(){
        return SERVER + "/report/favoritepicdetail.json";
    }

    /**
     * 增加收藏
     * @return
     */
    public static String addReportFavorite(){
        return SERVER + "/report/addfavorite.json";
    }

    /**
     * 取消收藏
     * @return
     */
    public static String cancelReportFavorite(){
        return SERVER + "/report/cancelfavorite.json";
    }

    /**
     * 搜索
     * @return
     */
    public static String getSearchHint(){
        return SERVER + "/common/searchsuggest/list.json";
    }

    /**
     * 获取问卷调查
     * @return
     */
    public static String getSurvey(){
        return SERVER + "/questionnaire/hospitalextendurls.json";
    }

    /**
     * 获取科室详细
     * @return
     */
    public static String getDeptDetail(){
        return SERVER + "/hospital/department/getdepartmentbyhospdeptid.json";
    }

    /**
     * 获得支付类型
     * @return
     */
    public static String getPayTypes(){
        // Each payment-type name maps to its own path: getPayType uses /manager/order, getPayWays
        // uses /pay/paychannellist.json, and this one uses /pay/getpaytype.json.
        return SERVER + "/pay/getpaytype.json";
    }

    /**
     * 添加就诊卡
     * @return
     */
    public static String getAddPatientCard(){
        return SERVER + "/card/add.json";
    }

    /**
     * 获取手术列表
     * @return
     */
    public static String getSurgeryList(){
        return SERVER + "/surgery/list.json";
    }

    /**
     * 删除手术
     * @return
     */
    public static String deleteSurgery(){
        return SERVER + "/surgery/delete.json";
    }

    /**
     * 校验就诊卡
     * @return
     */
    public static String veryfyCard(){
        return SERVER + "/card/verify.json";
    }

    /**
     * 合并查询返回三甲医院和专家团队两个集合
     * @return
     */
    public static String searchExpertTeam(){
        return SERVER + "/common/mergesearch/list.json";
    }

    /**
     * 挂号关于科室和医生排班
     * @return
     */
    public static String getHospDeptScheduling(){
        return SERVER + "/staticshiftcase/deptshiftlist.json";
    }

    /**
     * 获取Banner
     * @return
     */
    public static String getBanner(){
        return SERVER + "/hospital/hospitalarticle/getbanner.json";
    }

    /**
     * 获取医院科室
     * @return
     */
    public static String getHospDept(){
        return SERVER + "/hospital/department/listbyhospitalid.json";
    }
    /**
     * 获取医院科室2
     * @return
     */
    public static String getHospDept2(){
        return SERVER + "/staticshiftcase/departlist.json";
    }
    /**
     * 上传图片到server
     */
    public static String getUpLoad(){
        // The returned URL already carries a query string with a fixed type value, so any further
        // parameters must be appended with "&" rather than "?".
        return SERVER + "/upload/commonupload?type=8";
    }

    /**
     * A non-static inner class, so creating one needs an enclosing UrlManager instance. Its SERVER
     * field hides the outer static SERVER inside this class body, and setUrl does not change it.
     */
    class ServerAddress
    {
        public boolean debug = false;
        public String SERVER = "";
    }
}
