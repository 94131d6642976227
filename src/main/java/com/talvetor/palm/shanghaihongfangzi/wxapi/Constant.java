/*
 * Holds the WeChat app ID used to create the payment API.
 */
package com.talvetor.palm.shanghaihongfangzi.wxapi;

public class Constant {
    /*微信的APPID 在"微信"的"微信开放平台"获取*/
    public static String APP_ID = "YOUR_WECHAT_APP_ID";
}
