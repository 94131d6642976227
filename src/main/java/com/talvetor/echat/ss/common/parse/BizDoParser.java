/*
 * Keeps a static registry from message type to the business objects that handle it, built by
 * init() from the classes ClassFinder returns. parse() uses a packet header to pick the handler
 * whose declared versions include the header's protocol version and returns the body as JSON text,
 * decrypting it first when the header says AES. Registration rejects a handler whose version
 * declaration overlaps one already registered for the same type. init() must succeed before
 * parse() is called, or parse throws.
 */
package com.talvetor.echat.ss.common.parse;

import com.talvetor.echat.ss.common.protocol.Header;
import com.talvetor.echat.ss.common.protocol.VersionRange;
import com.talvetor.echat.ss.common.protocol.biz.IBizDO;
import com.talvetor.echat.ss.common.protocol.constant.EncryptType;
import com.talvetor.echat.ss.common.protocol.constant.MsgType;
import com.talvetor.echat.ss.common.util.AesUtil;
import com.talvetor.echat.ss.common.util.ClassFinder;
import com.talvetor.echat.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BizDoParser {

    static LogUtil log = new LogUtil();

    private static Map<MsgType, List<IBizDO>> map = new HashMap<MsgType, List<IBizDO>>();

    /**
     * Set only after a complete, conflict-free load; parse refuses to run while it is false.
     */
    private static boolean initiallized = false;

    public static void init() {
        try {
            // Clearing first makes init repeatable: a second call rebuilds the registry instead of
            // re-adding handlers that would conflict with their own earlier entries.
            map.clear();
            List<Class<?>> clazzes = ClassFinder.getClassList();
            if(log.isDebugEnabled()){
            	log.debug("clazzes size is ================"+(clazzes==null?null:clazzes.size()));
            }

            for (Class<?> clazz : clazzes) {
                // Each found class must have an accessible no-argument constructor and implement
                // IBizDO; otherwise the instantiation or cast throws and the catch below discards
                // the whole load.
                IBizDO bizdo = (IBizDO) clazz.newInstance();
                MsgType tp = bizdo.supportMsgType();

                if (tp == null) {
                    log.error(clazz.getName() + " supportMsgType return null.");
                    continue;
                }

                List<IBizDO> list = map.get(tp);
                if (list == null) {
                    list = new ArrayList<IBizDO>(1);
                }

                // 检测版本是否有冲突
                IBizDO conflictDO = checkVersionRange(list, bizdo);
                // A conflict aborts the whole load: this exception is caught by the method's own
                // catch, which empties the map and leaves initiallized false.
                if (conflictDO != null) {
                    String message = "message Type conflict , message type=" + tp.toString() + " bizdo="
                            + bizdo.getClass().toString() + "  bizdo2=" + conflictDO.getClass().toString();
                    log.error(message);
                    throw new RuntimeException(message);
                }

                list.add(bizdo);

                map.put(tp, list);
            }

            if (map.size() == 0) {
                String error = "BizDO initalize error,no bizdo is loaded";
                log.error(error);
                throw new RuntimeException(error);
            }

            initiallized = true;

        } catch (Exception e) {
            map.clear();
            initiallized = false;
            log.error("BizDO initalize error", e);
        }
    }

    /**
     * 解析biz数据
     * @param dataBytes
     * @param offset
     * @param length 不为0时返回null
     * @param header
     * @return  解析出来的json形式数据
     */
    public static String parse(byte[] dataBytes, int offset, int length, Header header) {
        // An unknown message type or an uninitialized registry throws RuntimeException, while a
        // known type with no registered handler only logs and returns null.
        MsgType msgType = MsgType.valueof(header.getMessageType());
        if (msgType == null) {
            throw new RuntimeException("message type unsupport; message_type=" + header.getMessageType());
        }
        if(log.isDebugEnabled()){
        	log.debug("the msgType's value  is "+msgType.getVal());
        }

        if (!initiallized) {
            throw new RuntimeException("BizDoParser was not initialized or initialize failed, please call init() first");
        }

        List<IBizDO> list = map.get(msgType);
        if(log.isDebugEnabled()){
        	log.info("the Map<MsgType, List<IBizDO>>'s size is "+map.size());
        }

        if (list != null) {
            short version = header.getProtocolVersion();

            for (IBizDO item : list) {
                // The first handler in registration order whose declaration contains the header's
                // version wins; if none matches, the loop ends and the method returns null.
                if (isInVersionRange(item.supportVersion(), version)) {
                	// The whole array is decoded with the platform default charset before any
                	// decryption, so AES-marked payloads reach AesUtil as that string.
                	String bizDOStr = new String(dataBytes);
                	//如果是加密的则对数据解密
                	if(header.getEncryptType().equals(EncryptType.AES.getVal())){
                		bizDOStr=AesUtil.decrypt(bizDOStr);
                	}

                	log.debug("{[==========the bizDOStr is ===========" + bizDOStr + "]}");
                	// The two-argument overload passes length 0, the only case that returns the
                	// decoded text; any nonzero length yields null.
                	if(length!=0){
                		log.info("{[info=数字偏移量出错，分流转换出错]," +
                	  		"[msg=目前先不处理, 处理需要抄一堆fastjson代码]}");
                		bizDOStr=null;
                	}
                	return bizDOStr;
                }
            }
        } else {
            log.error("bizdo is not exist, message type=" + header.getMessageType());
        }

        return null;
    }

    public static String parse(byte[] dataBytes, Header header) {
    	return parse(dataBytes, 0, 0, header);
    }

    /**
     * A null range accepts every version; otherwise an exact match in the version list wins, then
     * the min..max range if set. Example: versions {3,5} with range 1..2 accept 5 and 2 but reject
     * 4.
     */
    private static boolean isInVersionRange(VersionRange range, short version) {
        if (range == null) {
            return true;
        }

        if (range.getVersions() != null) {
            for (int v : range.getVersions()) {
                if (v == version) {
                    return true;
                }
            }
        }

        if (range.isSetRange()) {
            if (version >= range.getMinVersion() && version <= range.getMaxVersion()) {
                return true;
            }
            return false;
        }

        return false;
    }

    /**
     * 检测version 是否有冲突
     * 描述规则：1.用range来描述 从 xx 到 xx 2.用 enum 列表
     * 两个range有交集、range包含enum中的一个值、两个enum有相同值时为冲突；
     * 任一方没有定义版本时也为冲突
     *
     * @param list
     * @param bizdo
     * @return conflictDO 如果冲突，返回 list 中的IBizDO对象，否则返回null
     */
    private static IBizDO checkVersionRange(List<IBizDO> list, IBizDO bizdo) {
        // Traced examples: existing range 1..3 and new range 3..5 conflict because 3 lies in 3..5;
        // existing list {2,7} and new range 5..9 conflict on 7; lists {1,2} and {3} do not. A null
        // declaration on either side conflicts at once, so such a handler cannot share its type
        // with another.
        IBizDO conflictDO = null;
        for (IBizDO future : list) {
            if (future.supportVersion() == null || bizdo.supportVersion() == null) {
                conflictDO = future;
                break;// 有一个range为null  不必进行后续操作  方法结束 返回冲突值
            }


            VersionRange source = future.supportVersion();// 之前定义的
            VersionRange desc = bizdo.supportVersion();// 现在加入的

            if (source.isSetRange()) { // 若之前定义的是range类型
                if (desc.isSetRange()) { // 若现在加入的是range类型
                    // 范围重叠则冲突
                    if ((source.getMinVersion() >= desc.getMinVersion() && source.getMinVersion() <= desc
                            .getMaxVersion())
                            || (desc.getMinVersion() >= source.getMinVersion() && desc.getMinVersion() <= source
                            .getMaxVersion())) {
                        conflictDO = future;
                        break;
                    }
                }

                if (desc.getVersions() != null) { // 若现在加入的是enum类型
                    // 枚举值key存在于min到max则冲突
                    for (int key : desc.getVersions()) {
                        if (key >= source.getMinVersion() && key <= source.getMaxVersion()) {
                            return future;
                        }
                    }
                }
            }

            if (source.getVersions() != null) { // 若之前定义的是eanum类型

                if (desc.isSetRange()) { // 若现在加入的是range类型
                    // 枚举值key存在于min到max则冲突
                    for (int key : source.getVersions()) {
                        if (key >= desc.getMinVersion() && key <= desc.getMaxVersion()) {
                            return future;
                        }
                    }
                }

                if (desc.getVersions() != null) { // 若现在加入的是enum类型
                    // 两个枚举列表有相同值则冲突
                    for (int keySource : source.getVersions()) {
                        for (int keyDesc : desc.getVersions()) {
                            if (keySource == keyDesc) {
                                return future;
                            }
                        }
                    }
                }
            }
        }

        return conflictDO;
    }
    
    public static List<IBizDO> getListBizDO(MsgType mtype){
    	return map.get(mtype);
    }
    
    /**
     * Returns the map's live key set, so it changes when init clears or refills the registry.
     */
    public static Set<MsgType> getAllMsgTypes(){
    	return map.keySet();
    }
}
