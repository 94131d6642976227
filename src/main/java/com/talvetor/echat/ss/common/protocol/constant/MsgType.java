/*
 * Enumerates the protocol's message type codes, each stored as a short, and translates between
 * codes and constants. valueof scans values() in declaration order and returns the first constant
 * whose code matches, so codes must stay unique; a code with no constant throws
 * IllegalArgumentException naming the value. isS2sMsg classifies a raw code by numeric range
 * alone. Declaration order does not follow numeric order, so a new code must be checked against
 * the whole list.
 */
package com.talvetor.echat.ss.common.protocol.constant;

/**
 * 消息类别，五位数值表示服务器内部使用
 * 
 */
public enum MsgType {
	/** ack保留消息,只做为内部的消息来使用 */
	ACK(1),

	/** 通用返回 **/
	COMMON_RESULT(100),
	/**长连接的通用认证**/
	COMMON_CONNECT_AUTH(200),
	// 用户登陆相关msg设置为1000
	/** 用户fastLogin */
	USER_FAST_LOGIN(1000),
	/** 用户logout **/
	USER_LOGOUT(1002),

	/**
	 * 客户端与服务器S2S（服务器之间）的登录成功后的通知，在上一个业务流程为UserLogin时，我们监听到login
	 * Room成功后，应该通知客戶端。
	 **/
	USER_S2S_REPEAT_LOGIN(1005),

	/** login的result */
	LOGIN_RESULT(3), 
	/** logout的result */
	LOGOUT_RESULT(5),
	/** 以前user登陆过系统产生的room, 异于session超时 */
	REPEAT_LOGIN(6),

    /**chat相关消息的msgType设置为2000 **/
    CHAT(2000),

    /**
     * In this block each *_RESULT code is its request code plus one: 2001 to 2002, 2003 to 2004,
     * 2005 to 2006.
     */
    CHAT_QUERY_HISTORY(2001),		//历史消息
    CHAT_QUERY_HISTORY_RESULT(2002),

    CHAT_OFFLINE(2003),

    CHAT_OFFLINE_RESULT(2004),
    CHAT_OFFLINE_QUERY(2005),
    CHAT_OFFLINE_QUERY_RESULT(2006),


    /**朋友相关消息msgType设置为3000**/
    FRIENDS_APPLY(3000),
    
    FRIENDS_APPLY_NOTICE(3002),
    FRIENDS_APPLY_ACCEPT(3003),
    FRIENDS_APPLY_ACCEPT_NOTICE(3004),

    FRIENDS_GROUP_SORT_UPDATE(3007),
    /**新建分组**/
    FRIENDS_GROUP_ADD(3009),
    /**修改分组信息**/
    FRIENDS_GROUP_UPDATE(3013),
    /**删除分组**/
    FRIENDS_GROUP_DELETE(3011),
    /**
     * This constant is declared after 3013 and 3011 though its code is 3005; valueof does not
     * depend on order.
     */
    FRIENDS_LIST_BY_GROUPID(3005),
    FRIENDS_LIST_BY_GROUPID_RESULT(3006),
    FRIENDS_GROUP_LIST(3019),
    FRIENDS_GROUP_LIST_RESULT(3020),

    FRIENDS_DELETE(3030),

    /**移动好友到某个分组**/
    FRIENDS_GROUP_CHANGE(3038),
    FRIENDS_GROUP_RELATION_ADD(3040),
    FRIENDS_GROUP_RELATION_DELETE(3042),

    FRIENDS_APPLY_QUERY(3043),
    FRIENDS_APPLY_QUERY_RESULT(3044),

    FRIENDS_LIST(3045),

    FRIENDS_APPLY_STATUS(3047),
    FRIENDS_APPLY_STATUS_RESULT(3048),
    
    /** 屏蔽好友消息*/
    FRIEND_SHIELD(3049),
    
    FRIEND_APPLY_LIST(3050),
    FRIEND_APPLY_LIST_RESULT(3051),
	/** 群消息类型设置 **/
	GROUP_ADD(4000),
	/** 群消息类型设置的result **/
	GROUP_ADD_RESULT(4001),
	
	/** 获取群的成员列表 **/
	GROUP_MEM_LIST(4002),
	/** 获取群的成员列表result **/
	GROUP_MEM_LIST_RESULT(4003),
	/** 群消息 **/
	GROUP_MSG(4004),
	/** 获取历史消息 **/
	GROUP_HIS(4005),
	/** 获取历史消息 result **/
	GROUP_HIS_RESULT(4006),
	/** 创建群 **/
	GROUP_CREATE(4007),
	/** 创建群result **/
	GROUP_CREATE__RESULT(4008),
	
	/** 获取我的群列表 **/
	GROUP_LIST(4009),
	/** 获取我的群列表result **/
	GROUP_LIST_RESULT(4010),
	
	/** 添加群通知 **/
	GROUP_ADD_NOTIFY(4011),
	/** 退出讨论组 **/
	GROUP_QUIT(4012),
	/** 退出讨论组result **/
	GROUP_QUIT_RESULT(4013),
	/** 删除讨论组成员 **/
	GROUP_DEL_MEM(4014),
	/** 删除讨论组成员result **/
	GROUP_DEL_MEM_RESULT(4015),
	/** 修改讨论组(系统号通知) **/
	GROUP_UPDATE(4016),
	/** 修改讨论组（系统号通知）result **/
	GROUP_UPDATE_RESULT(4017),
	/** 群是否接收不提醒 **/
	GROUP_SHIELD(4018),
	/** 群是否接收不提醒result **/
	GROUP_SHIELD_RESULT(4019),
	/** 删除成员 **/
	GROUP_DEL_MEM_NOTIFY(4022),
	/** 成员退群 **/
	GROUP_MEM_QUIT_NOTIFY(4021),
	/** 群离线消息接受 **/
	GROUP_OFFLINE_MSG(4030),
	/** 群离线消息接受 result **/
	GROUP_OFFLINE_MSG_RESULT(4031),
	/** 群离线消息查询 **/
	GROUP_OFFLINE_MSG_QUERY(4032),
	/** 群离线消息查询 result **/
	GROUP_OFFLINE_MSG_QUERY_RESULT(4033),
	/** 群信息查询 **/
	GROUP_QUERY(4034),
	/** 群信息查询 result **/
	GROUP_QUERY_RESULT(4035),
	/** 退出讨论组通知 **/
	GROUP_QUIT_NOTICE(4036),
	/** 删除讨论组成员通知 **/
	GROUP_DEL_MEM_NOTICE(4037),
	/**创建讨论组通知 **/
	GROUP_CREATE_NOTICE(4038),
	/** 添加讨论组成员通知**/
	GROUP_ADD_NOTICE(4039),
	/** 服务器之间转发群消息 **/
	GROUP_MSG_S2S(4023),

	/** pub平台 **/
	PUB_CREATE(5000),
	/**
	 * The PUB codes skip some numbers, e.g. 5003, 5009 and 5011 have no constant, so valueof
	 * throws for them.
	 */
	PUB_CREATE_RESULT(5001),
	PUB_DELETE(5002),
	PUB_PUBLISH(5004),
	PUB_DEL_CONTENT(5005),
	PUB_CONTENTS_REQ(5006),
	PUB_CONTENTS_RESULT(5007),
	PUB_ADD_USER(5008),
	PUB_DELETE_USER(5010),
	PUB_USER_LIST_REQ(5012),
	PUB_USER_LIST_RESULT(5013),
	PUB_CHECK_USER_REQ(5014),
	PUB_CHECK_USER_RESULT(5015),
	PUB_QUERY_NODES_REQ(5016),
	PUB_QUERY_NODES_RESULT(5017),
	PUB_PUSH_OFFLINE(5018),

	// 系统通知相关的命令字设置为9000
	/** 通知用户已经在线，强制客户端关闭连接 */
	NOTICE_FORCE_CLOSE_CONNECTION(9000),
	/** 通知用户已经未认证通过，接口需要登录 */
	NOTICE_UN_AUTH(9001),
	/** 通用消息通知 */
	NOTICE_COMMON(9002),
	/** 系统通知离线消息 */
	NOTICE_OFFLINE(9003),
	/** 系统通知消息确认 */
	NOTICE_OFFLINE_RESULT(9004),
	/** 系统通知消息查询 */
	NOTICE_OFFLINE_QUERY(9005),
	/** 系统通知消息查询结果 */
	NOTICE_OFFLINE_QUERY_RESULT(9006),

	/** 单聊服务推送接口 **/
	PUSH_REQ(6000),
	/** 单聊服务推送结果 **/
	PUSH_RESULT(6001),

	/** S2S相关，从10000开始 */
	S2S_USER_LOGIN_SUCCESS(10000),
	S2S_USER_LOST_SESSION(10001),
	S2S_USER_KICK_OUT(10002),
	S2S_CONNECT_AUTH_SUCCESS(10003),

	S2S_CLUSTER_SERVER_READY(10100), ;

	/**
	 * Every code declared here lies between 1 and 10100, so a short holds each without loss.
	 */
	private short val;

	private MsgType(int val) {
		// The narrowing cast keeps the low 16 bits, so a new code above 32767 would wrap to a
		// negative short.
		this.val = (short) val;
	}

	public short getVal() {
		return val;
	}

	/**
	 * For example, valueof((short) 4011) returns GROUP_ADD_NOTIFY after scanning the constants
	 * declared before it.
	 */
	public static MsgType valueof(short val) {
		for (MsgType t : values()) {
			if (t.val == val) {
				return t;
			}
		}
		throw new IllegalArgumentException("val is Invalid,msgtype's val is" + val);
	}

	public static boolean isS2sMsg(short val) {
		// Accepts 10000 through 10998, with 10999 excluded: 10003 and 10100 count as S2S, while
		// GROUP_MSG_S2S with code 4023 does not.
		return val >= 10000 && val < 10999;
	}
}
