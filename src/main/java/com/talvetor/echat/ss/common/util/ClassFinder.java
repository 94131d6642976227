/*
 * Keeps one hand-written list of business-object classes and hands out copies of it. The list is
 * built once when the class loads, from class literals, so every entry must resolve at compile
 * time, and getClassList is the only way the list leaves this class. Each call returns the same 31
 * Class references in the same order: chat, then friend, group, notice and user objects.
 */
package com.talvetor.echat.ss.common.util;

import com.talvetor.echat.ss.common.protocol.biz.chat.ChatDO;
import com.talvetor.echat.ss.common.protocol.biz.chat.ChatOfflineDO;
import com.talvetor.echat.ss.common.protocol.biz.chat.ChatOfflineQueryDO;
import com.talvetor.echat.ss.common.protocol.biz.friend.FriendApplyAcceptDO;
import com.talvetor.echat.ss.common.protocol.biz.friend.FriendApplyDO;
import com.talvetor.echat.ss.common.protocol.biz.friend.FriendApplyQueryDO;
import com.talvetor.echat.ss.common.protocol.biz.friend.FriendDeleteDO;
import com.talvetor.echat.ss.common.protocol.biz.friend.FriendGroupAddDO;
import com.talvetor.echat.ss.common.protocol.biz.friend.FriendGroupChangeDO;
import com.talvetor.echat.ss.common.protocol.biz.friend.FriendGroupDeleteDO;
import com.talvetor.echat.ss.common.protocol.biz.friend.FriendGroupListDO;
import com.talvetor.echat.ss.common.protocol.biz.friend.FriendGroupRelationAddDO;
import com.talvetor.echat.ss.common.protocol.biz.friend.FriendGroupRelationDeleteDO;
import com.talvetor.echat.ss.common.protocol.biz.friend.FriendGroupSortUpdateDO;
import com.talvetor.echat.ss.common.protocol.biz.friend.FriendGroupUpdateDO;
import com.talvetor.echat.ss.common.protocol.biz.friend.FriendListByGroupDO;
import com.talvetor.echat.ss.common.protocol.biz.friend.FriendShieldDO;
import com.talvetor.echat.ss.common.protocol.biz.group.GroupAddDO;
import com.talvetor.echat.ss.common.protocol.biz.group.GroupAddNotifyDO;
import com.talvetor.echat.ss.common.protocol.biz.group.GroupChatDO;
import com.talvetor.echat.ss.common.protocol.biz.group.GroupDelMemDO;
import com.talvetor.echat.ss.common.protocol.biz.group.GroupHisDO;
import com.talvetor.echat.ss.common.protocol.biz.group.GroupListDO;
import com.talvetor.echat.ss.common.protocol.biz.group.GroupQuitDO;
import com.talvetor.echat.ss.common.protocol.biz.group.GroupShieldDO;
import com.talvetor.echat.ss.common.protocol.biz.group.GroupUpdateDO;
import com.talvetor.echat.ss.common.protocol.biz.group.OfflineGroupMsgQueryDO;
import com.talvetor.echat.ss.common.protocol.biz.notice.NoticeOfflineDO;
import com.talvetor.echat.ss.common.protocol.biz.notice.NoticeOfflineQueryDO;
import com.talvetor.echat.ss.common.protocol.biz.user.UserFastLoginDO;
import com.talvetor.echat.ss.common.protocol.biz.user.UserLogoutDO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The business-object classes BizDoParser registers: every concrete IBizDO with a public no-arg
 * constructor. Android cannot list the classes of a package at run time, so the set is written
 * out here; a new business object must be added to it.
 */
public class ClassFinder {

	/**
	 * Arrays.asList gives a fixed-size list backed by this array, so add or remove on it would
	 * throw UnsupportedOperationException; it is never handed out directly. Nothing removes
	 * duplicates, so a class entered twice would appear twice in every copy.
	 */
	private static final List<Class<?>> CLASSES = Arrays.<Class<?>>asList(
			ChatDO.class,
			ChatOfflineDO.class,
			ChatOfflineQueryDO.class,
			FriendApplyAcceptDO.class,
			FriendApplyDO.class,
			FriendApplyQueryDO.class,
			FriendDeleteDO.class,
			FriendGroupAddDO.class,
			FriendGroupChangeDO.class,
			FriendGroupDeleteDO.class,
			FriendGroupListDO.class,
			FriendGroupRelationAddDO.class,
			FriendGroupRelationDeleteDO.class,
			FriendGroupSortUpdateDO.class,
			FriendGroupUpdateDO.class,
			FriendListByGroupDO.class,
			FriendShieldDO.class,
			GroupAddDO.class,
			GroupAddNotifyDO.class,
			GroupChatDO.class,
			GroupDelMemDO.class,
			GroupHisDO.class,
			GroupListDO.class,
			GroupQuitDO.class,
			GroupShieldDO.class,
			GroupUpdateDO.class,
			OfflineGroupMsgQueryDO.class,
			NoticeOfflineDO.class,
			NoticeOfflineQueryDO.class,
			UserFastLoginDO.class,
			UserLogoutDO.class
	);

	/** A fresh list each call, so callers may change it. */
	public static List<Class<?>> getClassList() {
		// Copying into a new ArrayList keeps CLASSES unchanged across calls whatever a caller does
		// to its copy. The copy is shallow, so it holds the same Class objects, and each call
		// allocates one new list of 31 entries.
		return new ArrayList<Class<?>>(CLASSES);
	}
}
