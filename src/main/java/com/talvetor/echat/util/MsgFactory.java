/*
 * Keeps process-wide static state: a map from int keys to pending request/response pairs, whose
 * removal locks the map, plus an int queue.
 */
package com.talvetor.echat.util;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class MsgFactory {
	public static Map<Integer,MsgRequest> msg = new HashMap<Integer,MsgRequest>(5000);
	public static Queue<Integer> bufQueue = new LinkedList<Integer>();
	public static void removeMap(int key){
		synchronized(msg){
			if(msg.containsKey(key)){
				msg.remove(key);
			}
		}
	}
}
