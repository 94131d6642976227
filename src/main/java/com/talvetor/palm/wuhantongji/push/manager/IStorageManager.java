/*
 * Persists pushed messages and keeps unread counters for broadcasts, reports and surgery bookings,
 * each of which can be read and reset on its own.
 */
package com.talvetor.palm.wuhantongji.push.manager;

import com.talvetor.palm.wuhantongji.push.message.InstantMessage;

public interface IStorageManager {
	
	public void savePushMessage(InstantMessage msg) ;
	
	public void clearUnreadCountByBroadCast();
	
	public void clearUnreadCountByReport();
	/**
	 * 清除手术预约订阅的统计数字
	 */
	void clearUnreadCountByYuYue();

	
	public int getUnreadCountByBroadCast();
	
	public int getUnreadCountByReport();
	/**
	 *获取手术预约未读数量
	 */
	int getUnreadCountByYuYue();

	
	public static interface Callback {		
		void onUpdated(int oId, int nId);
	}
}
