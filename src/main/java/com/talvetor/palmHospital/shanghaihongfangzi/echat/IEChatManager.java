/*
 * Contract for the chat manager that EChatService drives: login with a user id and authentication
 * token, immediateLogin on reconnection, and onDestroy on shutdown. The other operations cover
 * direct and group messaging, group and friend administration, and per-room message settings. Each
 * returns a boolean and declares Exception, so callers must handle both a false result and a
 * thrown failure.
 */
package com.talvetor.palmHospital.shanghaihongfangzi.echat;

import java.util.List;

public interface IEChatManager {
    /**
     * EChatService's login thread calls this with the id and authentication from the stub's user
     * data.
     */
    public void login(String userId, String auth);

    /**
     * EChatService calls this on every connectivity broadcast that finds the network connected, so
     * it can run many times in one session.
     */
    public void immediateLogin();

    /**
     * Called from EChatService.onDestroy before the connectivity receiver is unregistered.
     */
    public void onDestroy();

    public boolean sendMessage(String receivedId, String content, String type, String xparam)
            throws Exception;

    public boolean sendGroupMessage(long groupId, String content, String type, String xparam)
            throws Exception;

    public boolean updateGroupName(long groupId, String groupName)
            throws Exception;

    public boolean updateGroupInfo(long groupId, String groupInfo)
            throws Exception;

    public boolean updateMsgSetting(long roomId, int msgSetting)
            throws Exception;

    public boolean updateMsgSettingForSingle(long roomId, long uid, int msgSetting)
            throws Exception;

    public boolean deleteGroupUser(long groupId, String userId)
            throws Exception;

    public boolean isLogin();

    public boolean quitGroup(long groupId)
            throws Exception;

    public boolean deleteFriend(long friendId, int friendType)
            throws Exception;

    public boolean changeFriendGroup(long friendId, long newGroupId, long oldGroupId)
            throws Exception;

    public boolean addFriendGroup(String groupName)
            throws Exception;

    public boolean deleteFriendGroup(long id)
            throws Exception;

    public boolean addFriendApply(String friendId, String tip, long groupId)
            throws Exception;

    public boolean acceptFriendApply(long friendId, boolean isAccept, long groupId)
            throws Exception;

    boolean addGroupUser(long groupId, List<Long> userList)
            throws Exception;


    public void setLoginFinish();
}
