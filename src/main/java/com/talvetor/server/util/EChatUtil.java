/*
 * Defines numeric message-type codes, timing values and a resource suffix for a chat client, and
 * converts numeric user and group ids to and from "id/suffix" strings. Building appends
 * ECHAT_RESOURCE after a slash, and parsing keeps only the digits before the first slash, so any
 * id round-trips. It also builds two variants of a custom toast that shows an icon above white
 * text on the record_bg drawable, placed a third of the way down from the top.
 */
package com.talvetor.server.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvetor.common.util.DisplayUtil;
import com.talvetor.palm.shanghaihongfangzi.R;

import java.util.UUID;

public class EChatUtil {
	/**
	 * The message-type codes below are grouped by their thousands digit, and that grouping matches
	 * their name prefixes: user, chat, friends, group, public push, push and notice.
	 */
	public static final int USER_S2S_REPEAT_LOGIN = 1005;

	public static final int CHAT = 2000;
	public static final int CHAT_OFFLINE_RESULT = 2004;
	public static final int CHAT_OFFLINE_QUERY_RESULT = 2006;

	public static final int FRIENDS_APPLY_NOTICE = 3002;
	public static final int FRIENDS_APPLY_ACCEPT_NOTICE = 3004;
	public static final int FRIEND_DELETE_NOTICE = 3052;

	public static final int GROUP_MSG = 4004;
	public static final int GROUP_QUIT_NOTICE = 4036;
	public static final int GROUP_DEL_MEM_NOTICE = 4037;

	public static final int GROUP_CREATE_NOTICE = 4038;
	public static final int GROUP_ADD_NOTICE = 4039;

	public static final int GROUP_OFFLINE_MSG_RESULT = 4031;
	public static final int GROUP_OFFLINE_MSG_QUERY_RESULT = 4033;

	public static final int PUB_PUSH_OFFLINE = 5018;
	public static final int PUB_PUSH_MSG_RESULT = 5004;
	public static final int PUB_PUSH_OFFLINE_MSG_RESULT = 5007;

	public static final int PUSH_RESULT = 6001;

	public static final int NOTICE_FORCE_CLOSE_CONNECTION = 9000;
	public static final int NOTICE_UN_AUTH = 9001;
	public static final int NOTICE_COMMON = 9002;
	public static final int NOTICE_OFFLINE_RESULT = 9004;
	public static final int NOTICE_OFFLINE_QUERY_RESULT = 9006;

	/**
	 * Written as 30 * 1000, i.e. 30000, the same scale as RECONNECTION_PERIOD_TIME below (15000).
	 */
	public static final int PACKET_TIMEOUT = 30 * 1000;

	/**
	 * Content kinds of a chat message, numbered 0 to 3.
	 */
	public static final int TYPE_TEXT = 0;
	public static final int TYPE_IMG = 1;
	public static final int TYPE_AUDIO = 2;
	public static final int TYPE_CASE = 3;

	public static final int RECONNECTION_PERIOD_TIME = 15 * 1000;

	public static final int MAX_INTERVAL_TIME = 10;
	/**
	 * Appended after "/" by both JID builders; the parsers drop everything from the first "/", so
	 * the suffix never affects the parsed id.
	 */
	public static final String ECHAT_RESOURCE = "p_android_shanghai_hfzfckyy"; // echat
																		// resource

	/**
	 * 通过user id得到echat userJid
	 * @param userId
	 * @return
	 */
	public static String getJidStrByUserId(long userId) {
		// Example: userId 42 gives "42/p_android_shanghai_hfzfckyy".
		return new StringBuilder(String.valueOf(userId)).append("/").append(ECHAT_RESOURCE).toString();
	}

	/**
	 * 通过echat userjid得到user id
	 * @param userJidStr
	 * @return
	 */
	public static long getUserIdByJidStr(String userJidStr) {
		// Null, "" and the literal "null" all return 0, so 0 stands for "no id". A prefix that is
		// not a number makes Long.valueOf throw NumberFormatException. Examples: "42/abc" gives 42
		// and "42" gives 42.
		if (userJidStr != null && !userJidStr.equals("") && !userJidStr.equals("null")) {
			long userId = 0;
			int index = userJidStr.indexOf("/");
			if (-1 != index) {
				userId = Long.valueOf(userJidStr.substring(0, index));
			} else {
				userId = Long.valueOf(userJidStr);
			}
			return userId;
		} else {
			return 0;
		}
	}

	/**
	 * 通过群闲聊JID转换为群闲聊id
	 * @param groupJidStr
	 * @return
	 */
	public static long getGroupIdByGroupJid(String groupJidStr) {
		// Uses the same rules as getUserIdByJidStr, so a group string and a user string with the
		// same number parse to the same value.
		if (groupJidStr != null && !groupJidStr.equals("") && !groupJidStr.equals("null")) {
			long groupId = 0;
			int index = groupJidStr.indexOf("/");
			if (-1 != index) {
				groupId = Long.valueOf(groupJidStr.substring(0, index));
			} else {
				groupId = Long.valueOf(groupJidStr);
			}
			return groupId;
		} else {
			return 0;
		}
	}

	/**
	 * 通过群闲聊Id转换为群闲聊JID
	 * @param groupId
	 * @return
	 */
	public static String getGroupJidByGroupId(long groupId) {
		// Has the same shape as getJidStrByUserId, so group id 7 and user id 7 give identical
		// strings.
		return new StringBuilder(String.valueOf(groupId)).append("/").append(ECHAT_RESOURCE).toString();
	}

	public static String getChatMedia(int type) {
		String result = "";
		return result;
	}

	public static int getChatType(String type) {
		int result = 0;
		return result;

	}

	/**
	 * 自定义toast
	 * @param activity
	 * @param resourceId
	 *            资源id
	 * @param tip
	 *            文字描述
	 */
	public static void showDefineToast(Context activity, int resourceId, String tip) {
		// Uses a custom view instead of the default toast text, with the image stacked above the
		// text.
		Toast toast = new Toast(activity);
		LinearLayout linearLayout = new LinearLayout(activity);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		// setPadding takes pixels, not dp, so this spacing varies with screen density.
		linearLayout.setPadding(20, 20, 20, 20);

		ImageView mImg = new ImageView(activity);

		mImg.setImageResource(resourceId);

		TextView mTv = new TextView(activity);
		mTv.setText(tip);
		// Sets the text size in sp, the default unit of TextView.setTextSize(float).
		mTv.setTextSize(15);
		mTv.setTextColor(Color.WHITE);
		mTv.setGravity(Gravity.CENTER);

		linearLayout.addView(mImg);
		linearLayout.addView(mTv);

		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setBackgroundResource(R.drawable.record_bg);

		// Offset from the top edge is one third of DisplayUtil.getLcdHeight; for example, 1920
		// gives 640.
		int height = DisplayUtil.getLcdHeight(activity) / 3;
		toast.setView(linearLayout);
		toast.setGravity(Gravity.TOP, 0, height);
		toast.show();
	}

	public static String generatorUUID() {
		// Random UUID as a 36-character string with hyphens, so a new value comes back on each
		// call.
		return UUID.randomUUID().toString();
	}

	/**
	 * 自定义toast
	 * @param activity
	 * @param resourceId
	 *            资源id
	 * @param tip
	 *            文字描述
	 * @param tipBg
	 *            文字背景，可为null
	 */
	public static void showDefineToast(Context activity, int resourceId, String tip, Drawable tipBg) {
		// Differs from the three-argument version in its larger top padding (40), smaller text
		// (11), extra padding around the text and optional text background.
		Toast toast = new Toast(activity);
		LinearLayout linearLayout = new LinearLayout(activity);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setPadding(20, 40, 20, 20);

		ImageView mImg = new ImageView(activity);

		mImg.setImageResource(resourceId);

		TextView mTv = new TextView(activity);
		mTv.setText(tip);
		mTv.setTextSize(11);
		mTv.setTextColor(Color.WHITE);
		mTv.setGravity(Gravity.CENTER);
		mTv.setPadding(10, 10, 10, 10);

		// With null, the text keeps its default background and only the layout's record_bg shows
		// behind it.
		if (tipBg != null) {
			mTv.setBackgroundDrawable(tipBg);
		}

		linearLayout.addView(mImg);
		linearLayout.addView(mTv);

		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setBackgroundResource(R.drawable.record_bg);

		int height = DisplayUtil.getLcdHeight(activity) / 3;
		toast.setView(linearLayout);
		toast.setGravity(Gravity.TOP, 0, height);
		toast.show();
	}

}
