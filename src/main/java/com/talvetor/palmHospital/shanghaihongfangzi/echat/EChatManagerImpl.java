/*
 * Keeps one chat-server session for the app. It logs in, sends friend, group and chat packets,
 * routes incoming messages to the push manager, and schedules reconnection with growing delays.
 * Request methods build a protocol object and wrap it with PacketUtil. They either block for a
 * JSON reply that checkFlag judges, or queue the packet without waiting. A ChatMessageListener
 * attached after a successful login sorts incoming messages by header type: it answers
 * offline-message notices with follow-up queries and forwards the rest. Connection callbacks clear
 * isLogin and call reLogin, which posts a delayed RECONNECTION. The main-thread handler then
 * starts a LoginThread that fetches stored credentials from mStub and calls login.
 */
package com.talvetor.palmHospital.shanghaihongfangzi.echat;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.talvetor.common.util.ExceptionUtils;
import com.talvetor.common.util.StringUtils;
import com.talvetor.echat.ss.common.exception.EChatError;
import com.talvetor.echat.ss.common.exception.EChatException;
import com.talvetor.echat.ss.common.protocol.Message;
import com.talvetor.echat.ss.common.protocol.Packet;
import com.talvetor.echat.ss.common.protocol.biz.chat.ChatDO;
import com.talvetor.echat.ss.common.protocol.biz.chat.ChatOfflineQueryDO;
import com.talvetor.echat.ss.common.protocol.biz.friend.FriendApplyAcceptDO;
import com.talvetor.echat.ss.common.protocol.biz.friend.FriendApplyDO;
import com.talvetor.echat.ss.common.protocol.biz.friend.FriendDeleteDO;
import com.talvetor.echat.ss.common.protocol.biz.friend.FriendGroupAddDO;
import com.talvetor.echat.ss.common.protocol.biz.friend.FriendGroupChangeDO;
import com.talvetor.echat.ss.common.protocol.biz.friend.FriendGroupDeleteDO;
import com.talvetor.echat.ss.common.protocol.biz.friend.FriendGroupUpdateDO;
import com.talvetor.echat.ss.common.protocol.biz.friend.FriendShieldDO;
import com.talvetor.echat.ss.common.protocol.biz.group.GroupAddDO;
import com.talvetor.echat.ss.common.protocol.biz.group.GroupChatDO;
import com.talvetor.echat.ss.common.protocol.biz.group.GroupDelMemDO;
import com.talvetor.echat.ss.common.protocol.biz.group.GroupQuitDO;
import com.talvetor.echat.ss.common.protocol.biz.group.GroupShieldDO;
import com.talvetor.echat.ss.common.protocol.biz.group.GroupUpdateDO;
import com.talvetor.echat.ss.common.protocol.biz.group.OfflineGroupMsgQueryDO;
import com.talvetor.echat.ss.common.protocol.biz.notice.NoticeOfflineQueryDO;
import com.talvetor.echat.ss.server.netty.PacketUtil;
import com.talvetor.listener.ChatManagerListener;
import com.talvetor.listener.ConnectionListener;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palm.wuhantongji.push.manager.IPushManager;
import com.talvetor.server.entity.UserData;
import com.talvetor.server.module.IGuahaoServerStub;
import com.talvetor.server.util.EChatUtil;
import com.talvetor.server.util.UrlManager;
import com.talvetor.subject.Chat;
import com.talvetor.subject.EChatConnection;
import com.talvetor.subject.PingManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Guice keeps one instance. Its injected fields are filled only after the constructor returns, so
 * the constructor must not touch mStub, mPushManager or mContext.
 */
@Singleton
public class EChatManagerImpl implements IEChatManager, ConnectionListener {

    @Inject
    private IGuahaoServerStub mStub;
    @Inject
    private IPushManager mPushManager;

    /**
     * Message codes handled by mHandler: RECONNECTION starts a login thread when there is no live
     * connection, and MSG_LOGIN_ERROR reports the invalid-token string.
     */
    private static final int RECONNECTION = 1;
    private static final int MSG_LOGIN_ERROR = 2;
    /**
     * The most recent login thread started by the handler. Each RECONNECTION replaces it, and
     * logout interrupts and clears it.
     */
    private Thread loginThread = null;
    /**
     * Set by a successful login or the connected callback. It is cleared on close, inactivity,
     * RECONNECTION and logout. While it is false, the error-type messages in checkSysMsg are still
     * consumed but the push manager is not told.
     */
    private boolean isLogin = false;
    private final String TAG = EChatManagerImpl.class.getSimpleName();
    /**
     * Reset to false by initConnection and set by setLoginFinish. getOffinePushMessage replays the
     * cached message only while this is false.
     */
    private boolean isInit;
    private EChatConnection conn;
    private PingManager pingManager;
    /**
     * Static, so it survives across instances. login recreates it if it is null before attaching
     * it to the connection.
     */
    private static ChatMessageListener chatMessageListener;
    /**
     * The last type-9006 message waiting to be replayed. It is cleared once its whole list has
     * been forwarded.
     */
    private static Message<?> offinePushMsg;
    @Inject
    private Application mContext;
    /**
     * Retry exponent shared by login, reLogin and immediateLogin. Zero means no retry is pending.
     * Each reLogin uses it, capped at 10, and then increments it. A successful login, logout or
     * initConnection resets it.
     */
    private static int duration = 0;

    /**
     * Binds the shared connection and hands it to the ping manager. The listener created here is
     * attached to the connection only after a successful login.
     */
    public EChatManagerImpl() {
        initConnection();
        pingManager = PingManager.getInstance();
        pingManager.init(conn);
        chatMessageListener = new ChatMessageListener();
    }

    /**
     * Reuses the connection singleton when conn is null and points it at the configured server and
     * port. It also resets the offline-replay and retry state, so a fresh connection starts with
     * no cached push message and the shortest retry delay.
     */
    private void initConnection() {
        if (conn == null) {
            conn = EChatConnection.getInstance();
        }

        conn.init(UrlManager.ECHAT_SERVER, UrlManager.ECHAT_PORT);
        System.out.println(conn.isConnected());
        isInit = false;
        offinePushMsg = null;
        duration = 0;
    }

    /**
     * Blocks for the server's JSON reply. With no connection it asks the handler to reconnect and
     * returns an empty object. An EChatException from the send propagates. Any other failure,
     * including an unparsable reply, is printed and yields an empty object. An empty object has no
     * "f" key, so checkFlag then calls getString("msg") on it, which throws JSONException.
     */
    private JSONObject sendPacket(Packet<?> packet) throws Exception {
        JSONObject result = null;
        if (conn == null) {
            android.os.Message msg = new android.os.Message();
            msg.what = RECONNECTION;
            mHandler.sendMessage(msg);
            result = new JSONObject();
        } else {
            try {
                String res = conn.sendPacket(packet);
                result = new JSONObject(res);
            } catch (EChatException e) {
                throw e;
            } catch (Exception e) {
                e.printStackTrace();
                result = new JSONObject();
            }
        }

        return result;
    }

    /**
     * Queues the packet without waiting, so the result is whatever the connection's asynchronous
     * send reports. With no connection it requests a reconnect and returns false.
     */
    private boolean asyncSendPacket(Packet<?> packet) throws Exception {
        boolean result;
        if (conn == null) {
            android.os.Message msg = new android.os.Message();
            msg.what = RECONNECTION;
            mHandler.sendMessage(msg);
            result = false;
        } else {
            result = conn.asyncSendPacket(packet);
        }
        return result;
    }

    /**
     * Reads the boolean "f", defaulting to false. When it is false, a non-empty "msg" other than
     * the text "null" is thrown as an EChatException; otherwise false is returned. Example:
     * {"f":false,"msg":"null"} returns false, and {"f":false,"msg":"busy"} throws with message
     * busy.
     */
    private boolean checkFlag(JSONObject json) throws EChatException,
            JSONException {
        if (json == null) {
            throw new EChatException("服务器返回失败。");
        }
        boolean flag = json.optBoolean("f", false);

        if (flag == false) {
            String msg = json.getString("msg");
            if (msg != null && !msg.equals("") && !msg.equalsIgnoreCase("null")) {
                throw new EChatException(json.optString("msg", ""));
            }
        }
        return flag;
    }

    /**
     * 发送单聊信息
     * 
     * @param rid
     *            接受人
     * @param content
     * @throws Exception
     */
    @Override
    public boolean sendMessage(String rid, String content, String type,
            String recordId) throws Exception {
        // Timestamped with the local clock and wrapped in a packet that asks for an
        // acknowledgement. The return value comes from the asynchronous send, not from a server
        // reply.
        ChatDO chat = new ChatDO();
        chat.setRid(rid);
        chat.setContent(content);
        chat.setTs(System.currentTimeMillis());
        chat.setType(EChatUtil.getChatType(type));
        chat.setRecordId(recordId);
        Packet<ChatDO> packet = PacketUtil
                .createDefaultPacketNeedACK(chat);
        return asyncSendPacket(packet);
    }

    /**
     * 添加好友申请
     * 
     * @param rid
     *            被添加人的id
     * @param message
     *            添加好友的验证信息
     * @throws Exception
     */
    @Override
    public boolean addFriendApply(String rid, String message, long groupId)
            throws Exception {
        FriendApplyDO applyDO = new FriendApplyDO();
        applyDO.setRid(rid);
        applyDO.setMsg(message);
        Packet<FriendApplyDO> packet = PacketUtil
                .createDefaultPacket(applyDO);
        // The friend and group management calls in this class share this pattern. A blocking send
        // is followed by checkFlag, which turns the reply into true, false or an EChatException.
        JSONObject json = sendPacket(packet);
        return checkFlag(json);
    }

    /**
     * 接受或忽略别人的好友请求
     * 
     * @param ruid
     *            申请人的uid
     * @param accept
     *            是否通过验证
     * @param groupId
     *            要添加到的分组ID
     * @throws Exception
     */
    @Override
    public boolean acceptFriendApply(long ruid, boolean accept, long groupId)
            throws Exception {
        FriendApplyAcceptDO acceptDO = new FriendApplyAcceptDO();
        acceptDO.setRuid(ruid);
        acceptDO.setAccept(accept);
        acceptDO.setGId(groupId);
        Packet<FriendApplyAcceptDO> packet = PacketUtil
                .createDefaultPacket(acceptDO);
        JSONObject json = sendPacket(packet);
        return checkFlag(json);
    }

    /**
     * 删除好友
     * 
     * @param ruid
     *            被删除好友的uid
     * @throws Exception
     */
    @Override
    public boolean deleteFriend(long ruid, int deleteType) throws Exception {
        FriendDeleteDO friendDeleteDO = new FriendDeleteDO();
        friendDeleteDO.setRuid(ruid);
        Packet<FriendDeleteDO> packet = PacketUtil
                .createDefaultPacket(friendDeleteDO);
        JSONObject json = sendPacket(packet);
        return checkFlag(json);
    }

    /**
     * 添加好友分组
     * 
     * @param friendGroupName
     *            分组名
     * @throws Exception
     */
    @Override
    public boolean addFriendGroup(String friendGroupName) throws Exception {
        FriendGroupAddDO groupAddDO = new FriendGroupAddDO();
        groupAddDO.setFriendsGroupName(friendGroupName);
        // The sort position is always sent as 0; updateGroupName does the same.
        groupAddDO.setGroupSort(0);
        Packet<FriendGroupAddDO> packet = PacketUtil
                .createDefaultPacket(groupAddDO);
        JSONObject json = sendPacket(packet);
        return checkFlag(json);
    }

    /**
     * 修改组名
     * 
     * @param friendGroupId
     * @param friendGroupName
     * @throws Exception
     */
    @Override
    public boolean updateGroupName(long friendGroupId, String friendGroupName)
            throws Exception {
        FriendGroupUpdateDO friendGroupUpdateDO = new FriendGroupUpdateDO();
        friendGroupUpdateDO.setFriendsGroupId(friendGroupId);
        friendGroupUpdateDO.setFriendsGroupName(friendGroupName);
        friendGroupUpdateDO.setGroupSort(0);
        Packet<FriendGroupUpdateDO> packet = PacketUtil
                .createDefaultPacket(friendGroupUpdateDO);
        JSONObject json = sendPacket(packet);
        return checkFlag(json);
    }

    /**
     * 删除组
     * 
     * @param friendGroupId
     * @throws Exception
     */
    @Override
    public boolean deleteFriendGroup(long friendGroupId) throws Exception {
        FriendGroupDeleteDO friendGroupDeleteDO = new FriendGroupDeleteDO();
        friendGroupDeleteDO.setFriendGroupId(friendGroupId);
        Packet<FriendGroupDeleteDO> packet = PacketUtil
                .createDefaultPacket(friendGroupDeleteDO);
        JSONObject json = sendPacket(packet);
        return checkFlag(json);
    }

    /**
     * 修改好友的组
     * 
     * @param ruid
     * @param originalGroupId
     * @param targetGroupId
     * @throws Exception
     */
    @Override
    public boolean changeFriendGroup(long ruid, long originalGroupId,
            long targetGroupId) throws Exception {
        FriendGroupChangeDO friendGroupChangeDO = new FriendGroupChangeDO();
        friendGroupChangeDO.setRuid(ruid);
        friendGroupChangeDO.setOriginalFriendsGroupId(originalGroupId);
        friendGroupChangeDO.setTargetFriendsGroupId(targetGroupId);
        Packet<FriendGroupChangeDO> packet = PacketUtil
                .createDefaultPacket(friendGroupChangeDO);
        JSONObject json = sendPacket(packet);
        return checkFlag(json);
    }

    /**
     * 发送群聊信息
     * 
     * @param gid
     *            群id
     * @param content
     * @throws Exception
     */
    @Override
    public boolean sendGroupMessage(long gid, String content, String type,
            String recordId) throws Exception {
        // Same shape as sendMessage but addressed by group id, and also queued asynchronously with
        // an acknowledgement flag.
        GroupChatDO chat = new GroupChatDO();
        chat.setGid(gid);
        chat.setContent(content);
        chat.setTs(System.currentTimeMillis());
        chat.setType(EChatUtil.getChatType(type));
        chat.setRecordId(recordId);
        Packet<GroupChatDO> packet = PacketUtil
                .createDefaultPacketNeedACK(chat);
        return asyncSendPacket(packet);
    }

    /**
     * 拉人入群
     * 
     * @param gid
     *            群id
     * @param uidList
     *            成员id列表
     * @throws Exception
     */
    @Override
    public boolean addGroupUser(long gid, List<Long> uidList) throws Exception {
        GroupAddDO groupAdd = new GroupAddDO();

        groupAdd.setGid(gid);
        groupAdd.setUidList(uidList);
        Packet<GroupAddDO> packet = PacketUtil.createDefaultPacket(groupAdd);
        JSONObject json = sendPacket(packet);

        return checkFlag(json);
    }

    /**
     * 踢人
     * 
     * @throws Exception
     */
    @Override
    public boolean deleteGroupUser(long gid, String userIds) throws Exception {
        // Parses userIds as a comma-separated list of numbers.
        GroupDelMemDO groupDelDO = new GroupDelMemDO();
        List<Long> uidList = new ArrayList<Long>();

        // The split branch runs only when a comma appears after the first character, and pieces
        // that StringUtils.isNull accepts are skipped. Example: "12,34" gives [12, 34], while "12"
        // goes to the single-id branch. ",12" has its comma at index 0, so the whole string
        // reaches Long.parseLong and throws NumberFormatException. Any non-numeric id also throws
        // before anything is sent.
        if (userIds.indexOf(',') > 0) {
            String arr[] = userIds.split(",");
            for (String str : arr) {
                if (!StringUtils.isNull(str)) {
                    uidList.add(Long.parseLong(str));
                }
            }
        } else {
            uidList.add(Long.parseLong(userIds));
        }

        groupDelDO.setGid(gid);
        groupDelDO.setUidList(uidList);
        Packet<GroupDelMemDO> packet = PacketUtil
                .createDefaultPacket(groupDelDO);
        JSONObject json = sendPacket(packet);
        return checkFlag(json);
    }

    /**
     * 更新群信息
     * 
     * @param gname
     *            群名字
     * @throws Exception
     */
    @Override
    public boolean updateGroupInfo(long gid, String gname) throws Exception {
        GroupUpdateDO update = new GroupUpdateDO();
        update.setGid(gid);
        update.setGname(gname);
        Packet<GroupUpdateDO> packet = PacketUtil.createDefaultPacket(update);
        JSONObject json = sendPacket(packet);
        return checkFlag(json);
    }

    /**
     * 退群
     * 
     * @throws Exception
     */
    @Override
    public boolean quitGroup(long gid) throws Exception {
        GroupQuitDO quit = new GroupQuitDO();
        quit.setGid(gid);

        Packet<GroupQuitDO> packet = PacketUtil.createDefaultPacket(quit);
        JSONObject json = sendPacket(packet);
        return checkFlag(json);
    }

    /**
     * 群消息设置
     * 
     * @param gid
     *            群id
     * @param messageReceiveState
     *            消息接受设置
     * @throws Exception
     */
    @Override
    public boolean updateMsgSetting(long gid, int messageReceiveState)
            throws Exception {
        GroupShieldDO groupShield = new GroupShieldDO();
        groupShield.setGid(gid);
        groupShield.setReceState(messageReceiveState);
        Packet<GroupShieldDO> packet = PacketUtil
                .createDefaultPacket(groupShield);
        JSONObject json = sendPacket(packet);
        return checkFlag(json);
    }

    @Override
    public void setLoginFinish() {
        // isInit is set before the replay call. Any exception from the replay is printed and not
        // passed to the caller.
        isInit = true;
        try {
            getOffinePushMessage();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 获取离线系统消息
     * 
     * @param startId
     * @param endId
     * @throws Exception
     */
    private boolean getOffinSysMessage(long startId, long endId)
            throws Exception {
        // Calls conn directly rather than asyncSendPacket, so a null conn raises
        // NullPointerException. processMessage, its only caller path, catches and prints that
        // exception.
        NoticeOfflineQueryDO query = new NoticeOfflineQueryDO();
        query.setStartId(startId);
        query.setEndId(endId);
        Packet<NoticeOfflineQueryDO> packet = PacketUtil
                .createDefaultPacket(query);
        return conn.asyncSendPacket(packet);
    }

    /**
     * 获取离线消息
     * 
     * @param startId
     * @param endId
     * @throws Exception
     */
    private boolean getOffineMessage(long startId, long endId, long ruid,
            int count) throws Exception {
        // Asks for page 1, holding up to count messages, from one peer between the two ids;
        // checkOffineMessage passes 100.
        ChatOfflineQueryDO query = new ChatOfflineQueryDO();
        query.setPageNo(1);
        query.setPageSize(count);
        query.setStartId(startId);
        query.setEndId(endId);
        query.setRuid(ruid);
        Packet<ChatOfflineQueryDO> packet = PacketUtil
                .createDefaultPacket(query);
        return conn.asyncSendPacket(packet);
    }

    /**
     * 获取离线群消息
     * 
     * @param startId
     * @param endId
     * @throws Exception
     */
    private boolean getGroupOffineMessage(long startId, long endId, long gid,
            int count) throws Exception {
        // Requests one group's range. Like the other offline queries, it goes straight to conn
        // without waiting for a reply.
        OfflineGroupMsgQueryDO query = new OfflineGroupMsgQueryDO();
        query.setStartId(startId);
        query.setEndId(endId);
        query.setGid(gid);
        Packet<OfflineGroupMsgQueryDO> packet = PacketUtil
                .createDefaultPacket(query);
        return conn.asyncSendPacket(packet);
    }

    /**
     * Returns true for the header types handled here, which stops processMessage from routing the
     * message any further. Types 1005 and 9001 report the token_failed_conflict and
     * token_failed_invalied strings, and 9000 reports the server's own "msg", but all three only
     * while logged in. Type 9004 requests offline notices for its range, and 9002 is consumed with
     * no action.
     */
    private boolean checkSysMsg(Message<?> message) throws Exception {
        int type = message.getHeader().getMessageType();
        boolean result = false;
        switch (type) {
        case 1005:
            if (isLogin) {
                mPushManager.onXmppError(mContext.getString(R.string.token_failed_conflict));
            }
            result = true;
            break;
        case 9004:
            JSONObject json = new JSONObject(message.getStrData());
            // optLong yields 0 for a missing key, so the query is still sent with 0 as that bound.
            getOffinSysMessage(json.optLong("startId"), json.optLong("endId"));
            result = true;
            break;
        case 9002:
            result = true;
            break;
        case 9001:
            if (isLogin) {
                mPushManager.onXmppError(mContext.getString(R.string.token_failed_invalied));
            }
            result = true;
            break;
        case 9000:
            if (isLogin) {
                // json was declared under case 9004. All cases of a switch share one scope, so
                // here it is only assigned.
                json = new JSONObject(message.getStrData());
                mPushManager.onXmppError(json.getString("msg"));
            }
            result = true;
            break;
        }

        return result;
    }

    /**
     * Type 2004 carries one peer's range and triggers a single-chat query capped at 100 messages.
     * Type 4031 carries a "list" with one entry per group, and each entry triggers a group query.
     * getLong and getJSONArray throw JSONException on a missing key, so a malformed entry stops
     * the loop partway, after the earlier queries have already been sent.
     */
    private boolean checkOffineMessage(Message<?> message) throws Exception {
        int type = message.getHeader().getMessageType();
        JSONObject json = null;
        boolean result = false;
        if (2004 == type) {
            json = new JSONObject(message.getStrData());
            getOffineMessage(json.getLong("startId"), json.getLong("endId"),
                    json.getLong("ruid"), 100);
            result = true;
        } else if (4031 == type) {
            json = new JSONObject(message.getStrData());
            JSONArray list = json.getJSONArray("list");
            JSONObject ojson = null;
            for (int i = 0; i < list.length(); i++) {
                ojson = list.getJSONObject(i);
                getGroupOffineMessage(ojson.getLong("startId"),
                        ojson.getLong("endId"), ojson.getLong("gid"),
                        ojson.getInt("count"));
            }
            result = true;
        }
        return result;
    }

    private boolean checkOffineSysMessage(Message<?> message) throws Exception {
        int type = message.getHeader().getMessageType();
        return 9006 == type;
    }

    /**
     * Only types 2000 and 4004 are forwarded as timeouts; any other timed-out message is dropped.
     */
    public boolean checkTimeoutMessage(Message<?> message) throws Exception {
        int type = message.getHeader().getMessageType();
        boolean result = false;
        switch (type) {
        case 2000:
        case 4004:
            result = true;
            break;
        }
        return result;
    }

    private boolean checkSubscribe(Message<?> message) throws Exception {
        int type = message.getHeader().getMessageType();
        return 6001 == type;
    }

    /**
     * Unpacks the cached message's "list". Each element's "json" string becomes the data of a new
     * Message passed to onReciveSubscribe, the same path type-6001 messages take. The cache is
     * cleared only after the whole list has been forwarded, so a JSONException partway leaves it
     * set.
     */
    private void getOffinePushMessage() throws Exception {
        if (!isInit && offinePushMsg != null) {
            JSONObject json = new JSONObject(offinePushMsg.getStrData());
            JSONArray array = json.getJSONArray("list");
            JSONObject jsonObject = null;
            Message<?> msg = null;
            for (int i = 0; i < array.length(); i++) {
                jsonObject = array.getJSONObject(i);
                msg = new Message();
                msg.setStrData(jsonObject.getString("json"));
                mPushManager.onReciveSubscribe(msg);
            }
            offinePushMsg = null;
        } else {
            return;
        }
    }

    /**
     * 设置单聊消息设置
     * 
     * @param userId
     *            好友的用户ID
     * @param messageReceiveState
     *            消息接受设置
     * @throws Exception
     */
    @Override
    public boolean updateMsgSettingForSingle(long userId, long relationId,
            int messageReceiveState) throws Exception {
        FriendShieldDO shield = new FriendShieldDO();
        shield.setFriendUserId(userId);
        shield.setState(messageReceiveState);
        Packet<FriendShieldDO> packet = PacketUtil
                .createDefaultPacket(shield);
        JSONObject json = sendPacket(packet);

        return checkFlag(json);
    }

    /**
     * Registered on the connection by login. It turns raw messages into push-manager calls, or
     * into follow-up offline queries.
     */
    private class ChatMessageListener implements ChatManagerListener {
        private final String TAG = "ChatListener";

        @Override
        public void chatCreated(Chat chat, boolean createdLocally) {
        }

        @Override
        public void processMessage(Chat chat, Message<?> message) {
            try {
                // Order matters. System types are tried first, then offline notices. Only
                // unclaimed messages reach the remaining branches: 9006 is cached and replayed,
                // 6001 goes to onReciveSubscribe, and everything else goes to onRecive.
                if (!checkSysMsg(message) && !checkOffineMessage(message)) {
                    if (checkOffineSysMessage(message)) {
                        // Stored first because getOffinePushMessage reads this static field rather
                        // than taking a parameter.
                        offinePushMsg = message;
                        getOffinePushMessage();
                    } else if (checkSubscribe(message)) {
                        mPushManager.onReciveSubscribe(message);
                    } else {
                        mPushManager.onRecive(message);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void processTimeoutMessage(Message<?> message) {
            Log.v(TAG, "processTimeOutMessage~");
            try {
                // Messages the filter rejects are dropped without notice.
                if (checkTimeoutMessage(message)) {
                    mPushManager.onReciveTimeout(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public synchronized void login(String userName, String pwd) {

        if (null == userName || null == pwd) {
            Log.v(TAG, "null==userName || null==pwd~");
            return;
        }
        try {
            // logout nulls conn, so this rebuilds it and resets the retry state before the
            // attempt.
            if (conn == null) {
                initConnection();
            }
            if (isLogin) {
                Log.v(TAG, "isLogin~");
                return;
            }
            if (!conn.login(userName, pwd,
                    "YOUR_ECHAT_CLIENT_ID")) {
                if (0 == duration) {
                    mHandler.sendEmptyMessage(MSG_LOGIN_ERROR);
                } else {
                    reLogin();
                }
                return;
            } else {
                isLogin = true;
                // A success resets the exponent, so the next failure starts again from the first
                // delay.
                duration = 0;
            }

        } catch (EChatException ex) {
            // Login runs on a thread without a Looper, so the toast is shown on the main thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext,
                            ExceptionUtils.formatExceptionMessage(ex), Toast.LENGTH_SHORT)
                            .show();
                }
            });
            reLogin();
            return;
        } catch (Exception e) {
            e.printStackTrace();
            reLogin();
            return;
        }
        // Reached only after a successful login, which registers the ping listener and the chat
        // listener on the connection.
        pingManager.registerPingListener(this);

        if (chatMessageListener == null) {
            chatMessageListener = new ChatMessageListener();
        }
        conn.addChatListener(chatMessageListener);

        duration = 0;
    }

    /**
     * Tears down in order: it logs out the connection, interrupts any pending login thread,
     * unregisters the ping listener and drops conn, so the next login goes through initConnection.
     * If conn is already null, conn.logout throws; that is caught, so the remaining steps still
     * run.
     */
    private void logout() {
        try {
            conn.logout();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (loginThread != null) {
            try {
                loginThread.interrupt();
            } catch (Exception e) {
                e.printStackTrace();
            }
            loginThread = null;
        }

        pingManager.unregisterPingListener(this);
        if (null != conn) {
            conn = null;
        }

        isLogin = false;
        duration = 0;
    }

    @Override
    public boolean isLogin() {
        return isLogin;
    }

    @Override
    public void connected(EChatConnection connection) {
        Log.v(TAG, "connected~");
        isLogin = true;

        System.out.println("connected isLogin:" + isLogin);
    }

    @Override
    public void connectionClose() {
        Log.v(TAG, "connectionClose~");
        if (isLogin) {
            isLogin = false;
            reLogin();
        }

    }

    // 重连间隔按 15 秒指数递增，最多 2^10 倍
    private synchronized void reLogin() {
        // Example: duration 0 waits 15 s, 1 waits 30 s and 3 waits 120 s. From 10 onward the delay
        // stays at 15360 s (1024 × 15 s), and the counter never exceeds 11, so the millisecond
        // value, at most 15,360,000, stays well within int range.
        duration = (duration < 10) ? duration : 10;
        int next_time = (1 << duration) * 15 * 1000;
        mHandler.sendEmptyMessageDelayed(RECONNECTION, next_time);
        duration++;
    }

    @Override
    public void immediateLogin() {
        Log.v(TAG, "immediateLogin~");
        if (0 != duration && !isLogin) {
            android.os.Message msg = new android.os.Message();
            msg.what = RECONNECTION;
            mHandler.sendMessage(msg);

        }
    }

    /**
     * Reports a conflict only for an EChatException whose error message equals "conflict". Other
     * failures are ignored, and no retry is scheduled from this path.
     */
    private synchronized void onConnectFailed(Exception e) {
        if (e != null && e instanceof EChatException) {
            EChatException ex = (EChatException) e;
            EChatError error = ex.getError();
            if (error != null && error.getMessage().equals("conflict")) {
                mPushManager.onXmppError(mContext.getString(R.string.token_failed_conflict));
            }
        }
    }

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whichever thread posts.
     * login relies on this for its toast and error reports.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {

            // Sent only by login, after a rejected first attempt.
            case MSG_LOGIN_ERROR:
                mPushManager.onXmppError(mContext.getString(R.string.token_failed_invalied));
                break;
            case RECONNECTION:
                // Acts only when there is no live connection. It clears isLogin so the new
                // thread's login call is not skipped.
                if (null == conn || !conn.isConnected()) {
                    isLogin = false;
                    // Inside the anonymous Handler, this is the handler object, so this block
                    // locks the handler rather than the manager that login and reLogin synchronize
                    // on.
                    synchronized (this) {
                        if (loginThread != null) {
                            loginThread.interrupt();
                            loginThread = null;
                        }
                        loginThread = new LoginThread();
                        // A freshly created thread is never alive, so start always runs here.
                        if (!loginThread.isAlive()) {
                            loginThread.start();
                        }
                    }
                }
                break;
            }
        }
    };

    /**
     * Fetches the stored user id and authentication from mStub and calls login. Any exception,
     * including a null UserData, is printed, and no retry is scheduled from here.
     */
    public class LoginThread extends Thread {
        @Override
        public void run() {
            UserData data;
            try {
                data = mStub.getUserDate();
                login(data.getUserId(), data.getAuthentication());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void connectionInActive() {
        Log.v(TAG, "connectionInActive~");
        isLogin = false;
        reLogin();
    }

    @Override
    public void connectionCloseOnError(Exception e) {
        Log.v(TAG, "connectionCloseOnError~");
        onConnectFailed(e);
    }

    @Override
    public void reconnectingIn(int seconds) {
        Log.v(TAG, "reconnectingIn~");
    }

    @Override
    public void reconnectionSuccessful() {
        Log.v(TAG, "reconnectionSucessful~");
    }

    @Override
    public void reconnectionFailed(Exception e) {
        Log.v(TAG, "reconnectionFailed~");
        onConnectFailed(e);
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy~");
        logout();

    }
}
