/*
 * One analytics event, serialized by Gson into a request's "logs" array; each new instance gets a
 * random UUID logId, eventType "track", logType 2 and the current time.
 */
package com.selbeza.creator.htga;

import java.util.Map;
import java.util.UUID;

public class HtLogData {
    public String logId;
    public String eventName;
    public String eventType;
    public long timestamp;
    public Map<String, Object> property;
    public Map<String, Object> extra;
    public int logType;

    public HtLogData() {
        this.logId = UUID.randomUUID().toString();
        this.logType = 2;
        this.eventType = "track";
        this.timestamp = System.currentTimeMillis();
    }
}
