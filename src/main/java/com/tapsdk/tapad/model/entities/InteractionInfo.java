/*
 * Holds how an ad reacts to the user: interaction type, deep link, landing URL and landing type,
 * floating-layer and trigger styles, mini program info, and a JSON extra blob with typed readers
 * over it. An instance is built either from an AdProto.AdInfo2 message, where ExperimentManager
 * values other than -1 override the server values, or from a Parcel written by writeToParcel. Most
 * extract methods check an experiment key first and return it when set. Otherwise they read a key
 * from extraObject and fall back to a fixed default when the object or key is missing or
 * unreadable.
 */
package com.tapsdk.tapad.model.entities;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import com.tapsdk.tapad.internal.config.ExperimentManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告交互信息，类描述广告交互类型、交互链接地址等
 */
@Keep
public class InteractionInfo implements Parcelable {

    private static final String TAG = "InteractionInfo";

    /**
     * Not final, unlike the other interaction fields. Both constructors set it, and the AdInfo2
     * constructor gives values 3 and 4 special landing handling when they come from an experiment.
     */
    public int interactionType;

    /**
     * Parsed form of extra that all extract methods read. After the AdInfo2 constructor it may
     * hold experiment overrides the string lacks. After the Parcel constructor it is null if extra
     * did not parse, so every reader checks for null.
     */
    public JSONObject extraObject;

    public final String deepLinkUrl;

    public final String landingUrl;

    public final int floatingLayerStyle;

    public final int triggerStyle;

    public final int landingType;

    public final WxMiniProgramInfo wxMiniProgramInfo;

    /**
     * Raw extra string as received. Experiment merges never change it, and it is the only form of
     * the extra data that is parceled.
     */
    public String extra = "";

    /**
     * Reads fields in exactly the order writeToParcel writes them. No experiment lookups happen
     * here, so the rebuilt instance keeps the values chosen when the original was built.
     */
    protected InteractionInfo(Parcel in) {
        interactionType = in.readInt();
        deepLinkUrl = in.readString();
        landingUrl = in.readString();
        floatingLayerStyle = in.readInt();
        triggerStyle = in.readInt();
        landingType = in.readInt();
        wxMiniProgramInfo = in.readParcelable(WxMiniProgramInfo.class.getClassLoader());
        extra = in.readString();
        // extraObject is not parceled but rebuilt from extra, so values the AdInfo2 constructor
        // merged into extraObject are absent after a round trip. A parse failure is swallowed and
        // leaves extraObject null.
        try {
            extraObject = new JSONObject(extra);
        } catch (JSONException e) {
        }
    }


    /**
     * Builds from the server message, letting each experiment key override its field. A lookup
     * default of -1 means no override throughout.
     */
    public InteractionInfo(AdProto.AdInfo2 adInfo2) {
        int exp_interactionType = ExperimentManager.getInstance().get("interaction_type", Integer.class, -1);
        int exp_landingType = ExperimentManager.getInstance().get("landing_type", Integer.class, -1);
        deepLinkUrl = adInfo2.getDeepLinkUrl();

        int exp_triggerStyle = ExperimentManager.getInstance().get("trigger_style", Integer.class, -1);
        // Example: experiment trigger_style 2 gives triggerStyle 2 whatever the message says,
        // while -1 keeps the message value. floatingLayerStyle follows the same rule on the next
        // lines.
        triggerStyle = exp_triggerStyle == -1 ? adInfo2.getTriggerStyle() : exp_triggerStyle;
        int exp_floatingLayerStyle = ExperimentManager.getInstance().get("float_layer_style", Integer.class, -1);
        floatingLayerStyle = exp_floatingLayerStyle == -1 ? adInfo2.getFloatingLayerStyle() : exp_floatingLayerStyle;

        // extra keeps the server string unchanged. The overrides below touch only extraObject.
        this.extra = adInfo2.getExtra();
        try {
            extraObject = new JSONObject(adInfo2.getExtra());
        } catch (Throwable throwable) {
            Log.i(TAG, throwable.getMessage());
        }

        // expObj collects experiment values. It becomes extraObject only when extra failed to
        // parse, so the readers still see the overrides in that case.
        try {
            final JSONObject expObj = new JSONObject();
            int shakeAngle = ExperimentManager.getInstance().get("shake_angle", Integer.class, -1);
            // Applied only for a positive angle. The server extra's shake_angle is replaced only
            // if that key already exists and is never added to a parsed object that lacks it.
            if (shakeAngle > 0) {
                expObj.put("shake_angle", shakeAngle);
                if (extraObject != null && extraObject.has("shake_angle")) {
                    extraObject.remove("shake_angle");
                    extraObject.put("shake_angle", shakeAngle);
                }
            }
            int ticket = ExperimentManager.getInstance().get("floating_layer_style_start_download", Integer.class, -1);
            // Unlike shake_angle, any value other than -1, including 0, counts as an override
            // here.
            if (ticket != -1) {
                expObj.put("floating_layer_style_start_download", ticket);
                if (extraObject != null && extraObject.has("floating_layer_style_start_download")) {
                    extraObject.remove("floating_layer_style_start_download");
                    extraObject.put("floating_layer_style_start_download", ticket);
                }
            }
            if (extraObject == null) {
                extraObject = expObj;
            }
        } catch (Throwable e) {
            Log.i(TAG, e.getMessage());
        }


        // Chooses landing fields. Each branch assigns the final fields landingUrl, landingType and
        // wxMiniProgramInfo exactly once, which Java requires.
        if (exp_interactionType == -1) {
            landingUrl = adInfo2.getLandingUrl();
            landingType = adInfo2.getLandingType();
            wxMiniProgramInfo = new WxMiniProgramInfo(adInfo2.getWxMiniProgramInfo());
            interactionType = adInfo2.getInteractionType();
        } else {
            // Experiment type 4 replaces the mini program info with fixed values. Example:
            // exp_landingType 1 gives landingType 1 with the server URL, while -1 or any other
            // value gives landingType 2 with the fixed URL.
            if (exp_interactionType == 4) {
                interactionType = 4;
                if (exp_landingType == 1) {
                    landingType = 1;
                    landingUrl = adInfo2.getLandingUrl();
                } else {
                    landingType = 2;
                    landingUrl = "https://adserver.example/dev-engine-g3/bid/wx302";
                }
                wxMiniProgramInfo = new WxMiniProgramInfo("YOUR_WX_MINI_PROGRAM_ID", "", "YOUR_WX_APP_ID",
                        "com.example.app");
            } else {
                interactionType = exp_interactionType;
                // For experiment type 3, landing type 1 keeps the server URL, 2 and 3 use fixed
                // URLs, and any other set value gives landingType 0 with the server URL. Every
                // case keeps the server mini program info.
                if (exp_interactionType == 3) {
                    if (exp_landingType != -1) {
                        if (exp_landingType == 1) {
                            landingType = 1;
                            landingUrl = adInfo2.getLandingUrl();
                        } else if (exp_landingType == 3) {
                            landingType = 3;
                            landingUrl = "https://adserver.example/dev-engine-g3/bid/download";
                        } else if (exp_landingType == 2) {
                            landingType = 2;
                            landingUrl = "https://adserver.example/dev-engine-g3/bid/wx302";
                        } else {
                            landingType = 0;
                            landingUrl = adInfo2.getLandingUrl();
                        }
                        wxMiniProgramInfo = new WxMiniProgramInfo(adInfo2.getWxMiniProgramInfo());
                    } else {
                        landingUrl = adInfo2.getLandingUrl();
                        landingType = adInfo2.getLandingType();
                        wxMiniProgramInfo = new WxMiniProgramInfo(adInfo2.getWxMiniProgramInfo());
                    }
                } else {
                    // Other experiment types replace only interactionType and keep the server
                    // landing fields.
                    landingUrl = adInfo2.getLandingUrl();
                    landingType = adInfo2.getLandingType();
                    wxMiniProgramInfo = new WxMiniProgramInfo(adInfo2.getWxMiniProgramInfo());
                }
            }
        }
    }

    /**
     * 判断是否允许在浮层内开始下载
     */
    public boolean canStartDownloadInFloatingLayer() {
        // The experiment wins when set: 1 gives true and any other set value gives false. The
        // constructor may also have copied this same value into extraObject.
        int exp_start_download_in_floating_layer = ExperimentManager.getInstance().get("floating_layer_style_start_download", Integer.class, -1);
        final boolean expEnable = exp_start_download_in_floating_layer == 1;

        if (exp_start_download_in_floating_layer != -1) {
            return expEnable;
        }

        boolean enable = false;
        try {
            // getInt throws when the key is missing or not numeric. The exception is caught, so
            // the result stays false.
            if (extraObject != null && extraObject.getInt("floating_layer_style_start_download") == 1) {
                enable = true;
            }
        } catch (Throwable throwable) {

        }

        return enable;
    }

    /**
     * 是否转移关闭按钮
     */
    public boolean extractCloseTransferEnable() {
        // The experiment key carries an exp_ prefix, while the extra key is
        // btn_close_transfer_activate.
        int exp_close_transfer_enable = ExperimentManager.getInstance().get("exp_btn_close_transfer_activate", Integer.class, -1);
        final boolean expEnable = exp_close_transfer_enable == 1;
        if (exp_close_transfer_enable != -1) {
            return expEnable;
        }

        boolean enable = false;
        try {
            if (extraObject != null && extraObject.getInt("btn_close_transfer_activate") == 1) {
                enable = true;
            }
        } catch (Throwable throwable) {

        }

        return enable;
    }

    /**
     * Reads no experiment. optInt turns a non-numeric value into 0, so only a stored 1 enables the
     * hot zone.
     */
    public boolean extractHotZoneInVideo() {
        boolean enable = false;
        try {
            if (extraObject != null && extraObject.has("interstitial_video_hot_zone")) {
                enable = extraObject.optInt("interstitial_video_hot_zone", 0) == 1;
            }
        } catch (Exception ignored) {
        }
        return enable;
    }

    /**
     * 是否自动交互
     */
    public boolean extractWaitInteractionEnable() {
        int exp_wait_interaction_enable = ExperimentManager.getInstance().get("exp_wait_interaction_enable", Integer.class, -1);
        boolean expEnable = exp_wait_interaction_enable == 1;
        if (exp_wait_interaction_enable != -1) {
            return expEnable;
        }
        boolean enable = false;
        try {
            if (extraObject != null && extraObject.getInt("wait_interaction_enable") == 1) {
                enable = true;
            }
        } catch (Throwable throwable) {

        }

        return enable;
    }

    /**
     * Returns the empty string when extraObject, auto_interaction_info or icon_image is missing or
     * not readable as text. The two readers below follow the same rule for content and
     * description.
     */
    public String extractWaitInteractionIconUrl() {
        String url = "";
        try {
            if (extraObject != null && extraObject.has("auto_interaction_info") && extraObject.getJSONObject("auto_interaction_info").has(
                    "icon_image")) {
                url = extraObject.getJSONObject("auto_interaction_info").getString("icon_image");
            }
        } catch (Throwable throwable) {

        }

        return url;
    }

    public String extractWaitInteractionContent() {
        String content = "";
        try {
            if (extraObject != null && extraObject.has("auto_interaction_info")
                    && extraObject.getJSONObject("auto_interaction_info").has("content")) {
                content = extraObject.getJSONObject("auto_interaction_info").getString("content");
            }
        } catch (Throwable throwable) {

        }

        return content;
    }

    public String extractWaitInteractionDescription() {
        String description = "";
        try {
            if (extraObject != null && extraObject.has("auto_interaction_info")
                    && extraObject.getJSONObject("auto_interaction_info").has("description")) {
                description = extraObject.getJSONObject("auto_interaction_info").getString("description");
            }
        } catch (Throwable throwable) {

        }

        return description;
    }

    public int extractWaitInteractionTime() {
        // Any set experiment value is returned as is, including 0. Without one, the default is 0
        // when auto_interaction_info.wait_time is absent.
        int exp = ExperimentManager.getInstance().get("exp_auto_interaction_wait_time", Integer.class, -1);
        if (exp != -1) {
            return exp;
        }
        int time = 0;
        try {
            if (extraObject != null && extraObject.has("auto_interaction_info")
                    && extraObject.getJSONObject("auto_interaction_info").has("wait_time")) {
                time = extraObject.getJSONObject("auto_interaction_info").getInt("wait_time");
            }
        } catch (Throwable ignored) {

        }

        return time;
    }


    /**
     * Returns true only when shake_params.x_degree_enable equals 1. A missing or non-numeric value
     * is caught and gives false.
     */
    public boolean extractXShakeDegreeEnable() {
        int exp_shake_x_degree_enable = ExperimentManager.getInstance().get("exp_shake_x_degree_enable", Integer.class, -1);
        boolean expEnable = exp_shake_x_degree_enable == 1;
        if (exp_shake_x_degree_enable != -1) {
            return expEnable;
        }

        boolean enable = false;
        try {
            if (extraObject != null && extraObject.has("shake_params")
                    && extraObject.getJSONObject("shake_params").has("x_degree_enable")
                    && extraObject.getJSONObject("shake_params").getInt("x_degree_enable") == 1) {
                enable = true;
            }
        } catch (Throwable ignored) {

        }

        return enable;
    }


    public int extractXShakeDegree() {
        int exp_shake_x_degree = ExperimentManager.getInstance().get("exp_shake_x_degree", Integer.class, -1);
        if (exp_shake_x_degree != -1) {
            return exp_shake_x_degree;
        }

        // Default of 120 when shake_params.x_degree is absent or not an int. The y and z readers
        // below use the same default.
        int exp = 120;
        try {
            if (extraObject != null && extraObject.has("shake_params")
                    && extraObject.getJSONObject("shake_params").has("x_degree")) {
                exp = extraObject.getJSONObject("shake_params").getInt("x_degree");
            }
        } catch (Throwable ignored) {

        }

        return exp;
    }


    /**
     * Same rule as the x-axis flag, using y_degree_enable and its own experiment key.
     */
    public boolean extractYShakeDegreeEnable() {
        int exp_shake_y_degree_enable = ExperimentManager.getInstance().get("exp_shake_y_degree_enable", Integer.class, -1);
        boolean expEnable = exp_shake_y_degree_enable == 1;
        if (exp_shake_y_degree_enable != -1) {
            return expEnable;
        }

        boolean enable = false;
        try {
            if (extraObject != null && extraObject.has("shake_params")
                    && extraObject.getJSONObject("shake_params").has("y_degree_enable")
                    && extraObject.getJSONObject("shake_params").getInt("y_degree_enable") == 1) {
                enable = true;
            }
        } catch (Throwable ignored) {

        }

        return enable;
    }


    /**
     * Same rule as extractXShakeDegree, reading shake_params.y_degree.
     */
    public int extractYShakeDegree() {
        int exp_shake_y_degree = ExperimentManager.getInstance().get("exp_shake_y_degree", Integer.class, -1);
        if (exp_shake_y_degree != -1) {
            return exp_shake_y_degree;
        }

        int exp = 120;
        try {
            if (extraObject != null && extraObject.has("shake_params")
                    && extraObject.getJSONObject("shake_params").has("y_degree")) {
                exp = extraObject.getJSONObject("shake_params").getInt("y_degree");
            }
        } catch (Throwable ignored) {

        }

        return exp;
    }


    /**
     * Same rule as the x-axis flag, using z_degree_enable.
     */
    public boolean extractZShakeDegreeEnable() {

        int exp_shake_z_degree_enable = ExperimentManager.getInstance().get("exp_shake_z_degree_enable", Integer.class, -1);
        boolean expEnable = exp_shake_z_degree_enable == 1;
        if (exp_shake_z_degree_enable != -1) {
            return expEnable;
        }
        boolean enable = false;
        try {
            if (extraObject != null && extraObject.has("shake_params")
                    && extraObject.getJSONObject("shake_params").has("z_degree_enable")
                    && extraObject.getJSONObject("shake_params").getInt("z_degree_enable") == 1) {
                enable = true;
            }
        } catch (Throwable ignored) {

        }

        return enable;
    }


    /**
     * Same rule as extractXShakeDegree, reading shake_params.z_degree.
     */
    public int extractZShakeDegree() {
        int exp_shake_z_degree = ExperimentManager.getInstance().get("exp_shake_z_degree", Integer.class, -1);
        if (exp_shake_z_degree != -1) {
            return exp_shake_z_degree;
        }

        int exp = 120;
        try {
            if (extraObject != null && extraObject.has("shake_params")
                    && extraObject.getJSONObject("shake_params").has("z_degree")) {
                exp = extraObject.getJSONObject("shake_params").getInt("z_degree");
            }
        } catch (Throwable ignored) {

        }

        return exp;
    }


    /**
     * Returns true only when shake_params.x_speed_enable equals 1, unless the experiment sets the
     * answer.
     */
    public boolean extractXShakeSpeedEnable() {
        int exp_shake_x_speed_enable = ExperimentManager.getInstance().get("exp_shake_x_speed_enable", Integer.class, -1);
        boolean expEnable = exp_shake_x_speed_enable == 1;
        if (exp_shake_x_speed_enable != -1) {
            return expEnable;
        }
        boolean enable = false;
        try {
            if (extraObject != null && extraObject.has("shake_params")
                    && extraObject.getJSONObject("shake_params").has("x_speed_enable")
                    && extraObject.getJSONObject("shake_params").getInt("x_speed_enable") == 1) {
                enable = true;
            }
        } catch (Throwable ignored) {

        }

        return enable;
    }


    /**
     * Returns a float, but both the experiment value and the extra value are ints widened to
     * float. getInt truncates a fractional x_speed, so 2.7 becomes 2.0.
     */
    public float extractXShakeSpeed() {
        int exp_shake_x_speed = ExperimentManager.getInstance().get("exp_shake_x_speed", Integer.class, -1);
        if (exp_shake_x_speed != -1) {
            return exp_shake_x_speed;
        }
        // Default of 30 when shake_params.x_speed is missing. The y and z speed readers use the
        // same default.
        float exp = 30;
        try {
            if (extraObject != null && extraObject.has("shake_params")
                    && extraObject.getJSONObject("shake_params").has("x_speed")) {
                exp = extraObject.getJSONObject("shake_params").getInt("x_speed");
            }
        } catch (Throwable ignored) {

        }

        return exp;
    }


    /**
     * Same rule as the x-speed flag, using y_speed_enable.
     */
    public boolean extractYShakeSpeedEnable() {
        int exp_shake_y_speed_enable = ExperimentManager.getInstance().get("exp_shake_y_speed_enable", Integer.class, -1);
        boolean expEnable = exp_shake_y_speed_enable == 1;
        if (exp_shake_y_speed_enable != -1) {
            return expEnable;
        }

        boolean enable = false;
        try {
            if (extraObject != null && extraObject.has("shake_params")
                    && extraObject.getJSONObject("shake_params").has("y_speed_enable")
                    && extraObject.getJSONObject("shake_params").getInt("y_speed_enable") == 1) {
                enable = true;
            }
        } catch (Throwable ignored) {

        }

        return enable;
    }


    /**
     * Same rule as extractXShakeSpeed, reading shake_params.y_speed.
     */
    public float extractYShakeSpeed() {
        int exp_shake_y_speed = ExperimentManager.getInstance().get("exp_shake_y_speed", Integer.class, -1);
        if (exp_shake_y_speed != -1) {
            return exp_shake_y_speed;
        }
        float exp = 30;
        try {
            if (extraObject != null && extraObject.has("shake_params")
                    && extraObject.getJSONObject("shake_params").has("y_speed")) {
                exp = extraObject.getJSONObject("shake_params").getInt("y_speed");
            }
        } catch (Throwable ignored) {

        }

        return exp;
    }


    /**
     * Same rule as the x-speed flag, using z_speed_enable.
     */
    public boolean extractZShakeSpeedEnable() {
        int exp_shake_z_speed_enable = ExperimentManager.getInstance().get("exp_shake_z_speed_enable", Integer.class, -1);
        boolean expEnable = exp_shake_z_speed_enable == 1;
        if (exp_shake_z_speed_enable != -1) {
            return expEnable;
        }

        boolean enable = false;
        try {
            if (extraObject != null && extraObject.has("shake_params")
                    && extraObject.getJSONObject("shake_params").has("z_speed_enable")
                    && extraObject.getJSONObject("shake_params").getInt("z_speed_enable") == 1) {
                enable = true;
            }
        } catch (Throwable ignored) {

        }

        return enable;
    }


    /**
     * Same rule as extractXShakeSpeed, reading shake_params.z_speed.
     */
    public float extractZShakeSpeed() {
        int exp_shake_z_speed = ExperimentManager.getInstance().get("exp_shake_z_speed", Integer.class, -1);
        if (exp_shake_z_speed != -1) {
            return exp_shake_z_speed;
        }

        float exp = 30;
        try {
            if (extraObject != null && extraObject.has("shake_params")
                    && extraObject.getJSONObject("shake_params").has("z_speed")) {
                exp = extraObject.getJSONObject("shake_params").getInt("z_speed");
            }
        } catch (Throwable ignored) {

        }

        return exp;
    }


    /**
     * Reads no experiment directly, yet it can see the shake_angle experiment the constructor
     * wrote into extraObject. The default is 120.
     */
    public float extractShakeAngle() {
        float exp = 120;
        try {
            if (extraObject != null && extraObject.has("shake_angle")) {
                exp = extraObject.getInt("shake_angle");
            }
        } catch (Throwable ignored) {

        }

        return exp;
    }

    /**
     * An experiment value of 1 gives true and any other set value gives false. Otherwise only a
     * top-level shake_v2_enable equal to 1 enables it.
     */
    public boolean extractShakeV2Enable() {
        int exp_shake_v2_enable = ExperimentManager.getInstance().get("shake_v2_enable", Integer.class, -1);
        final boolean expEnable = exp_shake_v2_enable == 1;
        if (exp_shake_v2_enable != -1) {
            return expEnable;
        }

        boolean enable = false;
        try {

            if (extraObject != null && extraObject.has("shake_v2_enable")) {
                if (extraObject.getInt("shake_v2_enable") == 1) {
                    enable = true;
                }
            }
        } catch (Throwable throwable) {

        }

        return enable;
    }

    /**
     * 微信 OpenSDK 所需的两个参数是否都不为空
     */
    public boolean isValidWxOpenSdk() {
        // True only when both the mini program app id and package name are non-empty.
        // TextUtils.isEmpty also treats null as empty.
        return !TextUtils.isEmpty(wxMiniProgramInfo.openSdkAppId) && !TextUtils.isEmpty(wxMiniProgramInfo.openSdkPackageName);
    }


    @Override
    public String toString() {
        // Prints a subset of the fields, labelling landingUrl as h5Url. The styles and mini
        // program info are left out.
        return "InteractionInfo{" +
                "interactionType=" + interactionType +
                ", deepLinkUrl='" + deepLinkUrl + '\'' +
                ", h5Url='" + landingUrl + '\'' +
                ", extra='" + extra + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the format the Parcel constructor reads back, so the two must change
        // together.
        dest.writeInt(interactionType);
        dest.writeString(deepLinkUrl);
        dest.writeString(landingUrl);
        dest.writeInt(floatingLayerStyle);
        dest.writeInt(triggerStyle);
        dest.writeInt(landingType);
        dest.writeParcelable(wxMiniProgramInfo, flags);
        dest.writeString(extra);
    }

    /**
     * Android's Parcelable contract requires this CREATOR field to rebuild instances through the
     * Parcel constructor.
     */
    public static final Creator<InteractionInfo> CREATOR = new Creator<InteractionInfo>() {
        @Override
        public InteractionInfo createFromParcel(Parcel in) {
            return new InteractionInfo(in);
        }

        @Override
        public InteractionInfo[] newArray(int size) {
            return new InteractionInfo[size];
        }
    };
}
