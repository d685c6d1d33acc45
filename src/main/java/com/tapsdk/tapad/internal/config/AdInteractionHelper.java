/*
 * Overrides the button interaction of an ad. A helper stores a wanted interaction type and layer
 * style for one feed ad, and applyInteraction rebuilds an AdInfo with that interaction. Two static
 * maps link the objects through weak references: feed ad to helper, and AdInfo to the proto that
 * putSettings registered for it. Lookups scan each map and compare referents by identity, because
 * WeakReference keys use identity equality. Entries are only ever added, and clearAll is what
 * empties both maps.
 */
package com.tapsdk.tapad.internal.config;

import com.tapsdk.tapad.TapFeedAd;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.model.entities.ResponseProtos.AdInfoProto;
import com.tapsdk.tapad.model.entities.ResponseProtos.InteractionProto;
import com.tapsdk.tapad.model.entities.ResponseProtos.InteractionType;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 广告操作辅助类
 */
public class AdInteractionHelper {
    private WeakReference<TapFeedAd> feedAd;
    private String deepLinkUrl = "store://store.example/app?app_id=100001&tapdsp_track=trackid:TRACK_ID_PLACEHOLDER";
    private String downloadUrl = "https://store.example/app/100001";

    private int layerStyle = 1;
    /**
     * The defaults select interaction type 2 with floating style 1, using the type numbers listed
     * in applyInteraction.
     */
    private int interactionType = 2;

    private static HashMap<WeakReference<TapFeedAd>, WeakReference<AdInteractionHelper>> helpers = new HashMap<>();
    private static HashMap<WeakReference<AdInfo>, WeakReference<AdInfoProto>> infoToSettings = new HashMap<>();

    public AdInteractionHelper(TapFeedAd feedAd) {
        this.feedAd = new WeakReference<>(feedAd);
        helpers.put(this.feedAd, new WeakReference<>(this));
    }

    public static AdInteractionHelper getHelper(TapFeedAd feedAd){
        for (Map.Entry<WeakReference<TapFeedAd>, WeakReference<AdInteractionHelper>> entry : helpers.entrySet()) {
            if(entry.getKey().get() == feedAd){
                return entry.getValue().get();
            }
        }
        return null;
    }

    /**
     * Returns the input unchanged when adInfo, its registered proto or the helper is missing, or
     * when the ad already matches. A match means equal types and, for type 1, both styles equal to
     * 1 or both different from 1; for example, helper style 2 against ad style 0 counts as a
     * match. Otherwise the result is a new AdInfo built from the registered proto with a fresh
     * interaction, keeping the original trackBackData.
     */
    public static AdInfo applyInteraction(AdInfo adInfo, AdInteractionHelper helper){
        AdInfoProto settings = findSettings(adInfo);
        if(adInfo == null ||settings == null|| helper == null){
            return adInfo;
        }
        if(helper.getInteractionType() == adInfo.btnInteractionInfo.interactionType){
            if(helper.getInteractionType() == 1){
                if(helper.getLayerStyle() == 1 &&
                        adInfo.btnInteractionInfo.floatingLayerStyle == 1){
                    return adInfo;
                }
                if(helper.getLayerStyle() != 1 &&
                        adInfo.btnInteractionInfo.floatingLayerStyle != 1){
                    return adInfo;
                }
            } else {
                return adInfo;
            }
        }
        InteractionProto.Builder btnInteractionInfo = InteractionProto.newBuilder();
        btnInteractionInfo.setInteractionType(InteractionType.forNumber(helper.getInteractionType()));
        // 交互类型：1 浮层样式，2 深度链接，3 下载地址
        switch (helper.getInteractionType()){
            case 2:{
                btnInteractionInfo.setDeeplinkUrl(helper.deepLinkUrl);
                break;
            }
            case 3:{
                btnInteractionInfo.setDownloadUrl(helper.downloadUrl);
                break;
            }
            // Styles other than 1 collapse to 0, so a helper style of 2 is written as 0.
            case 1:{
                if(helper.getLayerStyle() == 1){
                    btnInteractionInfo.setFloatingLayerStyle(1);
                } else {
                    btnInteractionInfo.setFloatingLayerStyle(0);
                }
                break;
            }
            default: break;
        }
        AdInfo resultInfo = new AdInfo(settings.toBuilder().setBtnInteractionInfo(btnInteractionInfo).build(), adInfo.trackBackData);
        return resultInfo;
    }

    private static AdInfoProto findSettings(AdInfo adInfo) {
        for (Map.Entry<WeakReference<AdInfo>, WeakReference<AdInfoProto>> entry : infoToSettings.entrySet()) {
            // A cleared key returns null from get, so such entries never match a non-null adInfo.
            if(entry.getKey().get() == adInfo){
                return entry.getValue().get();
            }
        }
        return null;
    }

    public static void putSettings(AdInfo adInfo, AdInfoProto settings) {

        infoToSettings.put(new WeakReference<>(adInfo), new WeakReference<>(settings));
    }

    public static void clearAll(){
        helpers.clear();
        infoToSettings.clear();
    }

    public void release(){
        // The helpers map uses this same reference as its key, so after clearing it the entry
        // stays in the map but getHelper can no longer match it to any feed ad.
        feedAd.clear();
    }

    public void setLayerStyle(int layerStyle) {
        this.layerStyle = layerStyle;
    }

    public void setInteractionType(int interactionType) {
        this.interactionType = interactionType;
    }

    public int getLayerStyle() {
        return layerStyle;
    }

    public int getInteractionType() {
        return interactionType;
    }
}
