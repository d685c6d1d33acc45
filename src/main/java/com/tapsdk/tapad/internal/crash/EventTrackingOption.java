/*
 * Holds the settings that decide whether and how crash and error reporting runs: target app id and
 * package, an optional device filter, upload and show-duration switches, a tombstone frequency,
 * the tracking type and a daily limit record. It is built either from a JSON string or from the
 * SDK config via create. CrashReporter reads it in start and adopts its limit object as the shared
 * counter. isMatchingDevice compares the device filter with the running process and hardware.
 */
package com.tapsdk.tapad.internal.crash;

import android.os.Build;
import android.text.TextUtils;

import com.tapsdk.tapad.TapAdConfig;
import com.tapsdk.tapad.TapAdSdk;
import com.tapsdk.tapad.internal.crash.process.ProcessInfo;
import com.tapsdk.tapad.internal.log.eventtracking.entity.DeviceInfo;
import com.tapsdk.tapad.internal.utils.DeviceUtils;

import org.json.JSONObject;

/***
 * 异常追踪配置
 */
public class EventTrackingOption {
    private String packageName;
    private String appId;
    private DeviceInfo deviceInfo;
    private int uploadCrashLogEnabled = 0;
    private int needSendShowDuration = 0;
    /**
     * CrashReporter forwards native tombstones only when this is 0.
     */
    private int frequency = 1;
    /**
     * Keys time, cur and limit; CrashReporter.start takes this same object as its counter.
     */
    private JSONObject limitObj = new JSONObject();
    private String type = "error";

    public EventTrackingOption() {

    }

    /**
     * Reads the keys appid, packageName, deviceInfo, isUploadCrashLogEnable, frequency, type,
     * isNeedSendShowDuration and limit, with limit defaulting to 500. An empty string leaves every
     * default in place, and a parse error keeps only the fields set before it.
     */
    public EventTrackingOption(String jsonStr) {

        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(jsonStr);
            this.appId = obj.optString("appid", "");
            this.packageName = obj.optString("packageName", "");
            this.deviceInfo = new DeviceInfo(obj.optJSONObject("deviceInfo"));
            this.uploadCrashLogEnabled = obj.optInt("isUploadCrashLogEnable", 0);
            this.frequency = obj.optInt("frequency", 1);
            this.type = obj.optString("type", "error");
            this.needSendShowDuration = obj.optInt("isNeedSendShowDuration", 0);
            int limit = obj.optInt("limit", 500);
            // The count starts at 0, stamped with the current time, so a fresh option never begins
            // at its limit.
            limitObj.put("time", System.currentTimeMillis());
            limitObj.put("limit", limit);
            limitObj.put("cur", 0);
        } catch (Exception e) {

        }
    }

    /**
     * Builds an option with no device filter, so isMatchingDevice returns true. appId is the media
     * id converted to a string, and the limit is fixed at 500.
     */
    public static EventTrackingOption create(TapAdConfig tapAdConfig, String type) {
        EventTrackingOption obj = new EventTrackingOption();
        obj.appId = tapAdConfig.mMediaId + "";
        obj.type = type;
        obj.frequency = 1;
        obj.packageName = TapAdSdk.context != null ? TapAdSdk.context.getPackageName() : "";
        obj.uploadCrashLogEnabled = 0;
        try {
            obj.limitObj.put("time", System.currentTimeMillis());
            obj.limitObj.put("limit", 500);
            obj.limitObj.put("cur", 0);
        } catch (Exception e) {

        }
        return obj;
    }

    public EventTrackingOption setFrequency(int frequency) {
        this.frequency = frequency;
        return this;
    }

    public EventTrackingOption setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
        return this;
    }

    public EventTrackingOption setAppId(String appId) {
        this.appId = appId;
        return this;
    }


    public String getAppId() {
        return appId;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public EventTrackingOption setUploadCrashLogEnabled(int uploadCrashLogEnabled) {
        this.uploadCrashLogEnabled = uploadCrashLogEnabled;
        return this;
    }

    public EventTrackingOption setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public int getFrequency() {
        return frequency;
    }


    /**
     * Replaces the limit object instead of editing it, so a CrashReporter already holding the old
     * object keeps counting on that one.
     */
    public EventTrackingOption resetLimitObj(int limit) {
        limitObj = new JSONObject();
        try {
            limitObj.put("time", System.currentTimeMillis());
            limitObj.put("cur", 0);
            limitObj.put("limit", limit);
        } catch (Exception e) {

        }
        return this;
    }

    public EventTrackingOption setType(String type) {
        this.type = type;
        return this;
    }

    public int getNeedSendShowDuration() {
        return needSendShowDuration;
    }

    public int getUploadCrashLogEnabled() {
        return uploadCrashLogEnabled;
    }

    public JSONObject getLimitObj() {
        return limitObj;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getType() {
        return type;
    }

    /**
     * 注意  任意字段不匹配返回false
     * 匹配成功返回true
     **/
    public boolean isMatchingDevice() {

        // Returns true when no device filter is set. An empty filter field matches any value, and
        // the Android version is compared as the decimal SDK level, for example "30".
        String pname = ProcessInfo.getCurrentProcessName();
        String manufacturer = DeviceUtils.getManufacturer();
        String brand = DeviceUtils.getBrand();
        String androidVersion = Build.VERSION.SDK_INT + "";

        if (deviceInfo == null) {
            return true;
        }

        boolean pnameOk = true;
        if (!TextUtils.isEmpty(deviceInfo.getProcessName()) && !TextUtils.equals(deviceInfo.getProcessName(), pname)) {
            return false;
        }

        boolean manufacturerOk = true;
        if (!TextUtils.isEmpty(deviceInfo.getManufacturer()) && !TextUtils.equals(deviceInfo.getManufacturer(), manufacturer)) {
            return false;
        }

        boolean brandOk = true;
        if (!TextUtils.isEmpty(deviceInfo.getBrand()) && !TextUtils.equals(deviceInfo.getBrand(), brand)) {
            return false;
        }

        boolean androidVersionOK = true;
        if (!TextUtils.isEmpty(deviceInfo.getAndroidVersion()) && !TextUtils.equals(deviceInfo.getAndroidVersion(), androidVersion)) {
            return false;
        }

        return pnameOk && manufacturerOk && brandOk && androidVersionOK;
    }

    @Override
    public String toString() {
        return "EventTrackingOption{" +
                "packageName='" + packageName + '\'' +
                ", appId='" + appId + '\'' +
                ", deviceInfo=" + deviceInfo +
                ", isUploadCrashLog=" + uploadCrashLogEnabled +
                ", frequency=" + frequency +
                ", limitObj=" + limitObj +
                ", type='" + type + '\'' +
                '}';
    }
}
