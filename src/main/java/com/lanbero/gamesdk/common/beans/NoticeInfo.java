/*
 * Holds one notice record: ids, title, content, type, start and end times, interval, sort, speed,
 * status and three free parameters. transFormToUserInfo fills the fields from a map and also keeps
 * the whole map as JSON text in originData, so keys that are not copied out stay available.
 */
package com.lanbero.gamesdk.common.beans;

import com.lanbero.gamesdk.common.utils.SafeMap;

import java.util.Map;

import org.json.JSONObject;

public class NoticeInfo {

    private String gameId;
    private String title;
    private int type;
    private String id;
    private String content;
    private long startTime;
    private long endTime;
    private int interval;
    private String param1;
    private String param2;
    private String param3;
    private int sort;
    private int speed;
    private String status;
    /**
     * Public, and set only by transFormToUserInfo; it stays null when a NoticeInfo is built with
     * new and filled through setters.
     */
    public String originData;


    /**
     * Reads each key through SafeMap with a default: null for strings, 0 for ints and 0L for the
     * two times. Numeric values are read as Number and narrowed, so a sort of 1.9 becomes 1. Any
     * exception while building is printed and null is returned, so callers must check for null.
     */
    public static NoticeInfo transFormToUserInfo(Map<String, Object> map) {
        try{
            NoticeInfo noticeInfo = new NoticeInfo();
            noticeInfo.setGameId(SafeMap.transformTo(map, "gameId", null));
            noticeInfo.setTitle(SafeMap.transformTo(map, "title", null));
            noticeInfo.setType(SafeMap.<Number>transformTo(map, "type", 0).intValue());
            noticeInfo.setId(SafeMap.transformTo(map, "id", null));
            noticeInfo.setContent(SafeMap.transformTo(map, "content", null));
            // The default is given as 0L so that the boxed default matches the long fields.
            noticeInfo.setStartTime(SafeMap.<Number>transformTo(map, "startTime", 0L).longValue());
            noticeInfo.setEndTime(SafeMap.<Number>transformTo(map, "endTime", 0L).longValue());
            noticeInfo.setInterval(SafeMap.<Number>transformTo(map, "interval", 0).intValue());
            noticeInfo.setParam1(SafeMap.transformTo(map, "param1", null));
            noticeInfo.setParam2(SafeMap.transformTo(map, "param2", null));
            noticeInfo.setParam3(SafeMap.transformTo(map, "param3", null));
            noticeInfo.setSort(SafeMap.<Number>transformTo(map, "sort", 0).intValue());
            noticeInfo.setSpeed(SafeMap.<Number>transformTo(map, "speed", 0).intValue());
            noticeInfo.setStatus( SafeMap.transformTo(map, "status", null));
            // Serializes the input map to compact JSON text.
            noticeInfo.originData = new JSONObject(map).toString();
            return noticeInfo;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public String getContent() {
        return content;
    }
    public long getEndTime() {
        return endTime;
    }
    public String getGameId() {
        return gameId;
    }
    public String getId() {
        return id;
    }
    public int getInterval() {
        return interval;
    }
    public String getParam1() {
        return param1;
    }
    public String getParam2() {
        return param2;
    }
    public String getParam3() {
        return param3;
    }
    public int getSort() {
        return sort;
    }
    public int getSpeed() {
        return speed;
    }
    public long getStartTime() {
        return startTime;
    }
    public String getStatus() {
        return status;
    }
    public String getTitle() {
        return title;
    }
    public int getType() {
        return type;
    }


    public void setContent(String content) {
        this.content = content;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setParam1(String param1) {
        this.param1 = param1;
    }

    public void setParam2(String param2) {
        this.param2 = param2;
    }

    public void setParam3(String param3) {
        this.param3 = param3;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
