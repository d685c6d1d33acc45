/*
 * Defines the message object passed through ActionCenter. Each message has a named action, an int
 * tag (one of the TAG_ constants 0, 1 or 2), an optional map of extra data, an optional error code
 * and message in ActionMeta, and a creation timestamp in milliseconds.
 */
package com.lanbero.gamesdk.common.action;

import java.util.Map;

/**
 * {@link ActionCenter}中被传递的数据
 */
public class Action implements Cloneable {
    public static final int TAG_INTERNAL = 0;
    public static final int TAG_NATIVE = 1;
    public static final int TAG_JS = 2;
    public static final String ACTION_FROM = "action_from";
    /** 时间戳 */
    public long timestamp = 0;

    public String action ;

    public Map<String, Object> extra ;

    public ActionMeta meta ;

    public int tag;

    /**
     * Leaves timestamp at 0 and tag at 0, which equals TAG_INTERNAL; only the other constructors
     * stamp the current time.
     */
    public Action() {

    }

    public int getTag() {
        return tag;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public Action(String action, int tag) {
        this.timestamp = System.currentTimeMillis();
        this.action = action;
        this.tag = tag;
    }

    public Action(String action, int tag, Map<String, Object> extra) {
        this.action = action;
        this.extra = extra;
        this.tag = tag;
        this.timestamp = System.currentTimeMillis();
    }

    /**
     * 错误码与错误信息
     */
    public static class ActionMeta {
        public ActionMeta() {
        }

        public ActionMeta(int errCode, String errMsg) {
            this.errCode = errCode;
            this.errMsg = errMsg;
        }

        public int errCode;

        public String errMsg;
    }

}
