/*
 * Queries system notices under NOTICE_OFFLINE_QUERY, carrying ruid, startId and endId, which are
 * set through setters and serialized by toJSON under those same three key names.
 */
package com.talvetor.echat.ss.common.protocol.biz.notice;

import com.talvetor.echat.ss.common.protocol.biz.AbstractPageResultDO;
import com.talvetor.echat.ss.common.protocol.constant.MsgType;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeOfflineQueryDO extends AbstractPageResultDO {
    private long ruid;
    private long startId;
    private long endId;

    public long getRuid() {
        return ruid;
    }

    public void setRuid(long ruid) {
        this.ruid = ruid;
    }

    public long getStartId() {
        return startId;
    }

    public void setStartId(long startId) {
        this.startId = startId;
    }

    public long getEndId() {
        return endId;
    }

    public void setEndId(long endId) {
        this.endId = endId;
    }

    @Override
    public MsgType supportMsgType() {
        return MsgType.NOTICE_OFFLINE_QUERY;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        // All three fields are primitive longs, so any that were never set are written as 0 rather
        // than left out.
        JSONObject json = new JSONObject();
        json.put("ruid", ruid);
        json.put("startId", startId);
        json.put("endId", endId);
        return json;
    }
}
