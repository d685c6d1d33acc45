/*
 * Bridges game-side ad requests to the ATSDK banner, interstitial and rewarded-video APIs and
 * reports every ad event back as an Action. Each public entry point wraps its arguments in an
 * Action, a private Action overload validates the placementId and turns ad listener events into
 * result Actions, and an Activity-level overload talks to the ad objects. Loaded ad objects are
 * kept in one static map keyed by placementId, which the show and remove paths read back. A static
 * extras map, built by setLocalExtra, setUserId and setUserCustomData, is attached to every ad
 * before it loads. initAdvTopon clears the cache, and the preload calls fill it.
 */
package com.lanbero.gamesdk;

import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.RequiresApi;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.lanbero.gamesdk.common.ActionCallback;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * All members are static, so the ad cache and the extras map are shared by every caller in the
 * process.
 */
public class AdvBridge {
    private static final String TAG = "AdvBridge";
    /**
     * Holds banner views, interstitials and rewarded videos in one map keyed only by placementId.
     * A banner and an interstitial given the same id would share one slot, and the later put wins.
     */
    private static final HashMap<String, Object> cacheAdvView = new HashMap<>();
    /**
     * Extras passed to setLocalExtra on every ad before it loads. It stays null until
     * setLocalExtra, setUserId or setUserCustomData first runs.
     */
    private static HashMap<String, Object> localExtra = null;

    /**
     * Returns the live cache map itself, not a copy, so callers in the package see and change the
     * same entries this class uses.
     */
    static HashMap getCacheAdvView() {
        return cacheAdvView;
    }

    /**
     * Adds a cached banner to the window's decor view at full screen width. The view's tag must
     * hold the Integer gravity that preloadBannerAd stores on first load, because the cast below
     * unboxes it.
     */
    public static void addBannerView(final Activity context, final ATBannerView bannerView) {
        // A banner that never went through preloadBannerAd's onBannerLoaded has no tag here, and
        // unboxing a null tag throws.
        final int gravity = (int) bannerView.getTag();
        final int width = context.getResources().getDisplayMetrics().widthPixels;
        // The height is a quarter of the width, truncated: a 1080-pixel-wide screen gives a 1080 x
        // 270 banner.
        final int height = (int) (width / 4.0f);
        bannerView.setVisibility(View.VISIBLE);
        // The view is added on the UI thread, since view hierarchy changes must happen there, but
        // the visibility above is set on the calling thread.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup vGroup = (ViewGroup) context.getWindow().getDecorView();
                vGroup.addView(bannerView, new FrameLayout.LayoutParams(
                        width, height, gravity));
            }
        });
    }

    /**
     * Removes the banner from the decor view. onBannerClose in the show path calls it.
     */
    static void detachBannerView(final Activity activity, final ATBannerView view) {
        removeBannerView(activity, view);
    }

    /**
     * Drops every cached ad object. Banner views already added to the window stay there, because
     * nothing here removes them.
     */
    public static void cleanCacheAdv() {
        cacheAdvView.clear();
    }

    /**
     * Posts SDKBridge.hideLoading to the UI thread, so it is safe to call from an ad callback
     * thread.
     */
    private static void hideLoading(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SDKBridge.hideLoading();
            }
        });
    }

    /**
     * Starts ATSDK only when both the app ID and the app key in the AppSDK config are non-null.
     * Either way the ad cache is cleared at the end, so a second call forgets every ad loaded
     * earlier.
     */
    public static void initAdvTopon() {
        if (AppSDK.getInstance().getAppSDKConfig().TopOnAppID != null
                && AppSDK.getInstance().getAppSDKConfig().TopOnAppKey != null) {
            ATSDK.init(AppSDK.getInstance().getActContext(), AppSDK.getInstance().getAppSDKConfig().TopOnAppID,
                    AppSDK.getInstance().getAppSDKConfig().TopOnAppKey);
            ATSDK.setNetworkLogDebug(AppSDK.getInstance().getAppSDKConfig().TopOnDebug);
            // With the debug flag set, network logging is turned on and the SDK's integration
            // check runs against the application context.
            if (AppSDK.getInstance().getAppSDKConfig().TopOnDebug) {
                ATSDK.integrationChecking(AppSDK.getInstance().getActContext().getApplicationContext());
            }
            Log.d(TAG, "TopOnSDK版本"+ATSDK.getSDKVersionName());
            // The sub-channel is only applied when a channel is also set. A sub-channel without a
            // channel is ignored.
            if (AppSDK.getInstance().getAppSDKConfig().TopOnChannel != null){
                ATSDK.setChannel(AppSDK.getInstance().getAppSDKConfig().TopOnChannel);
                if (AppSDK.getInstance().getAppSDKConfig().SubTopOnChannel != null){
                    ATSDK.setSubChannel(AppSDK.getInstance().getAppSDKConfig().SubTopOnChannel);
                }
            }
        }
        // Runs even when the SDK was not initialised, because the clear sits outside the config
        // check.
        cacheAdvView.clear();
    }

    /**
     * Loads a banner for placementId and caches it once loaded. A null id returns at once, and no
     * callback fires.
     */
    private static void preloadBannerAd(final Activity activity, final String placementId, final int gravity,
                                        final ATBannerListener callback) {
        if (placementId == null) {
            return;
        }
        // On a cache hit, no new load starts. The caller's onBannerLoaded fires right away on the
        // calling thread, and no other listener is attached to the cached view.
        ATBannerView bannerView = SafeMap.transformTo(cacheAdvView, placementId, null);
        if(bannerView != null) {
            if (callback != null) {
                callback.onBannerLoaded();
            }
            return;
        }
        // The new view is created with the given activity. It enters the cache only from
        // onBannerLoaded, so a failed load leaves no entry.
        final ATBannerView finalBannerView = new ATBannerView(activity);
        finalBannerView.setPlacementId(placementId);
        finalBannerView.setBannerAdListener(new ATBannerListener(){

            @Override
            public void onBannerLoaded() {
                // Only the first successful load is cached. Later refresh loads of the same view
                // keep the existing entry and the gravity tag first stored with it.
                if(!cacheAdvView.containsKey(placementId)){
                    // addBannerView reads this tag back as the layout gravity, so tag and cache
                    // entry are always set together.
                    finalBannerView.setTag(gravity);
                    cacheAdvView.put(placementId,finalBannerView);
                }
                if (callback != null) {
                    callback.onBannerLoaded();
                }
            }

            @Override
            public void onBannerAutoRefreshFail(AdError adError) {
                if (callback != null) {
                    callback.onBannerAutoRefreshFail(adError);
                }
            }

            @Override
            public void onBannerAutoRefreshed(ATAdInfo adInfo) {
                if (callback != null) {
                    callback.onBannerAutoRefreshed(adInfo);
                }
            }

            @Override
            public void onBannerClicked(ATAdInfo adInfo) {
                if (callback != null) {
                    callback.onBannerClicked(adInfo);
                }
            }

            @Override
            public void onBannerClose(ATAdInfo adInfo) {
                // On close, the banner is looked up by id in the cache and detached from whatever
                // parent holds it. The cache entry stays, so a later show can add it again.
                final ATBannerView bannerView = (ATBannerView) SafeMap.transformTo(cacheAdvView, placementId, null);
                if(bannerView != null  && bannerView.getParent() != null) {
                    ViewGroup vp = (ViewGroup)bannerView.getParent();
                    vp.removeView(bannerView);
                }
                if (callback != null) {
                    callback.onBannerClose(adInfo);
                }
            }

            @Override
            public void onBannerFailed(AdError adError) {
                if (callback != null) {
                    callback.onBannerFailed(adError);
                }
            }

            @Override
            public void onBannerShow(ATAdInfo adInfo) {
                if (callback != null) {
                    callback.onBannerShow(adInfo);
                }
            }
        });
        // The same width and height rule as addBannerView: a 720-pixel-wide screen gives 720 x 180
        // with the requested gravity.
        final int width = activity.getResources().getDisplayMetrics().widthPixels;
        final int height = (int) (width / 4.0f);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                width, height, gravity);
        finalBannerView.setLayoutParams(params);

            // Takes the shared extras map as it is at load time. Changes made after loadAd do not
            // reach this load unless it is loaded again.
            HashMap<String, Object> extra = localExtra;
            if(extra != null) {
                finalBannerView.setLocalExtra(extra);
            }
        // The load is asynchronous. The listener above reports the result.
        finalBannerView.loadAd();
    }


    /**
     * getRealSize needs API 17, hence the annotation. This overload reads placementId from the
     * outer extras and the position from a nested "extra" map, and it stops without any callback
     * if either is missing.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static void preloadBannerAd(final Action act, final ActionCallback callback) {
        if (act == null) {
            return;
        }
        Map<String, Object> actionExtra = act.extra;
        // placementId comes from the outer action extras, not from the nested map.
        final String placementId = SafeMap.transformTo(actionExtra, "placementId", null);
        // The nested map must be present even when it holds no "top" key. Without it the method
        // returns and no load happens.
        Map extra = SafeMap.transformTo(actionExtra, "extra", null);
        if (placementId == null || extra == null) {
            return;
        }
        // "top" is read as a Number, so an integer or a floating value both work. A missing key
        // gives -1.
        int top =((Number)SafeMap.transformTo(extra,"top",-1)).intValue();
        int gravity = Gravity.TOP;
        // With "top" given, the banner is placed by which half of the real screen height it falls
        // in. On a 2400-pixel screen the half is 1200: top 1500 gives BOTTOM, while 1200 or 600
        // gives TOP. With no "top", TOP is used.
        if(top > -1){
            Point p = new Point();
            AppSDK.getInstance().getActContext().getWindowManager().getDefaultDisplay().getRealSize(p);
            if(top > (p.y >> 1)) {
                gravity = Gravity.BOTTOM;
            }else{
                gravity = Gravity.TOP;
            }
        }
        // Each banner event becomes a fresh result Action with the request's action name and tag.
        // callback must be non-null, since it is called without a check.
        preloadBannerAd(AppSDK.getInstance().getActContext(), placementId, gravity, new ATBannerListener(){

            @Override
            public void onBannerAutoRefreshFail(AdError adError) {
                // Failure events add the SDK error code and description, while the meta below is
                // still built with 0.
                HashMap<String, Object> newExtra = new HashMap<>();
                newExtra.put("callbackName", "onBannerAutoRefreshFail");
                newExtra.put("placementId", placementId);
                newExtra.put("errCode", adError.getCode());
                newExtra.put("errMsg", adError.getDesc());
                Action resultAction = new Action(act.action, act.tag, newExtra);
                // Every event, failures included, gets the same meta built from 0.
                resultAction.meta = new Action.ActionMeta(0, StrUtils.getString(0));
                callback.onActionCallback(resultAction);
            }

            @Override
            public void onBannerAutoRefreshed(ATAdInfo adInfo) {
                HashMap<String, Object> newExtra = new HashMap<>();
                newExtra.put("callbackName", "onBannerAutoRefreshed");
                newExtra.put("placementId", placementId);
                Action resultAction = new Action(act.action, act.tag, newExtra);
                resultAction.meta = new Action.ActionMeta(0, StrUtils.getString(0));
                // For success events, errCode is copied from the meta just built and added after
                // the Action is made.
                newExtra.put("errCode", resultAction.meta.errCode);
                callback.onActionCallback(resultAction);
            }

            @Override
            public void onBannerClicked(ATAdInfo adInfo) {
                HashMap<String, Object> newExtra = new HashMap<>();
                newExtra.put("callbackName", "onBannerClicked");
                newExtra.put("placementId", placementId);
                Action resultAction = new Action(act.action, act.tag, newExtra);
                resultAction.meta = new Action.ActionMeta(0, StrUtils.getString(0));
                newExtra.put("errCode", resultAction.meta.errCode);
                callback.onActionCallback(resultAction);
            }

            @Override
            public void onBannerClose(ATAdInfo adInfo) {
                HashMap<String, Object> newExtra = new HashMap<>();
                newExtra.put("callbackName", "onBannerClose");
                newExtra.put("placementId", placementId);
                Action resultAction = new Action(act.action, act.tag, newExtra);
                resultAction.meta = new Action.ActionMeta(0, StrUtils.getString(0));
                newExtra.put("errCode", resultAction.meta.errCode);
                callback.onActionCallback(resultAction);
            }

            @Override
            public void onBannerFailed(AdError adError) {
                HashMap<String, Object> newExtra = new HashMap<>();
                newExtra.put("callbackName", "onBannerFailed");
                newExtra.put("placementId", placementId);
                newExtra.put("errCode", adError.getCode());
                newExtra.put("errMsg", adError.getDesc());
                Action resultAction = new Action(act.action, act.tag, newExtra);
                resultAction.meta = new Action.ActionMeta(0, StrUtils.getString(0));
                callback.onActionCallback(resultAction);
            }

            @Override
            public void onBannerLoaded() {
                HashMap<String, Object> newExtra = new HashMap<>();
                newExtra.put("callbackName", "onBannerLoaded");
                newExtra.put("placementId", placementId);
                Action resultAction = new Action(act.action, act.tag, newExtra);
                resultAction.meta = new Action.ActionMeta(0, StrUtils.getString(0));
                newExtra.put("errCode", resultAction.meta.errCode);
                callback.onActionCallback(resultAction);
            }

            @Override
            public void onBannerShow(ATAdInfo adInfo) {
                HashMap<String, Object> newExtra = new HashMap<>();
                newExtra.put("callbackName", "onBannerShow");
                newExtra.put("placementId", placementId);
                Action resultAction = new Action(act.action, act.tag, newExtra);
                resultAction.meta = new Action.ActionMeta(0, StrUtils.getString(0));
                newExtra.put("errCode", resultAction.meta.errCode);
                callback.onActionCallback(resultAction);
            }
        });
    }

    /**
     * The caller's extra map is changed in place. It must be non-null, and it must hold a nested
     * "extra" map for the load to happen.
     */
    public static void preloadBannerAd(String placementId, HashMap<String, Object> extra, final ActionCallback callback) {

        // Puts placementId beside the caller's keys, so a placementId the caller already set is
        // overwritten.
        extra.put("placementId",placementId);

        Action action = new Action();
        action.action = "preload_topon_banner_ad";
        action.extra = extra;
        action.tag = 0;
        preloadBannerAd(action,callback);

    }


    /**
     * Loads an interstitial for placementId. A cached entry short-circuits to
     * onInterstitialAdLoaded without a new load.
     */
    private static void preloadInterstitialAd(final Activity activity, final String placementId, final ATInterstitialListener callback) {
        // On a cache hit, the loaded callback fires on the calling thread, and the cached ad keeps
        // whatever listener it already has.
        ATInterstitial interstitialAd = SafeMap.transformTo(cacheAdvView, placementId, null);
        if(interstitialAd != null){
            if (callback != null) {
                callback.onInterstitialAdLoaded();
            }
            return;
        }
        final ATInterstitial finalInterstitialAd = new ATInterstitial(activity,placementId);
        finalInterstitialAd.setAdListener(new ATInterstitialListener(){
            @Override
            public void onInterstitialAdLoaded() {
                // Every successful load puts the ad again. Unlike the banner path, this replaces
                // any existing entry for the same id.
                cacheAdvView.put(placementId,finalInterstitialAd);
                if (callback != null) {
                    callback.onInterstitialAdLoaded();
                }
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo adInfo) {
                if (callback != null) {
                    callback.onInterstitialAdClicked(adInfo);
                }
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo adInfo) {
                if (callback != null) {
                    callback.onInterstitialAdClose(adInfo);
                }
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                if (callback != null) {
                    callback.onInterstitialAdLoadFail(adError);
                }
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo adInfo) {
                if (callback != null) {
                    callback.onInterstitialAdShow(adInfo);
                }
            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo adInfo) {
                if (callback != null) {
                    callback.onInterstitialAdVideoEnd(adInfo);
                }
            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                if (callback != null) {
                    callback.onInterstitialAdVideoError(adError);
                }
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo adInfo) {
                if (callback != null) {
                    callback.onInterstitialAdVideoStart(adInfo);
                }
            }
        });
        // Extras are only attached when one of the setters has created the map.
        if(localExtra != null) {
            finalInterstitialAd.setLocalExtra(localExtra);
        }
        finalInterstitialAd.load();
    }
    /**
     * Returns with no callback when the action or its placementId is missing.
     */
    private static void preloadInterstitialAd(final Action action,final ActionCallback callback) {
        if(action == null){
            return;
        }
        final String placementId = SafeMap.transformTo(action.extra,"placementId",null);
        if(placementId == null){
            return;
        }
        // One map and one result Action are built once and reused for every event of this request.
        // Keys written by an earlier event, such as errMsg, are still there when later events are
        // reported.
        final HashMap<String, Object> newExtra = new HashMap();
        // The result tag is fixed at 2, whatever tag the request carried.
        final Action resultAction = new Action(action.action,2,newExtra);
        resultAction.meta = new Action.ActionMeta(0, StrUtils.getString(0));
        newExtra.put("errCode",resultAction.meta.errCode);
        newExtra.put("placementId", placementId);
        // callback must be non-null, since each event calls it without a check.
        preloadInterstitialAd(AppSDK.getInstance().getActContext(), placementId, new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                newExtra.put("callbackName","onInterstitialAdLoaded");
                callback.onActionCallback(resultAction);
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo adInfo) {
                newExtra.put("callbackName","onInterstitialAdClicked");
                callback.onActionCallback(resultAction);
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo adInfo) {
                newExtra.put("callbackName","onInterstitialAdClose");
                callback.onActionCallback(resultAction);
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                newExtra.put("callbackName","onInterstitialAdLoadFail");
                // A failure overwrites the errCode placed above, and that value stays in the
                // shared map for any later event of this request.
                newExtra.put("errCode", adError.getCode());
                newExtra.put("errMsg", adError.getDesc());
                callback.onActionCallback(resultAction);
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo adInfo) {
                newExtra.put("callbackName","onInterstitialAdShow");
                callback.onActionCallback(resultAction);
            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo adInfo) {
                newExtra.put("callbackName","onInterstitialAdVideoEnd");
                callback.onActionCallback(resultAction);
            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                newExtra.put("callbackName","onInterstitialAdVideoError");
                newExtra.put("errCode", adError.getCode());
                newExtra.put("errMsg", adError.getDesc());
                callback.onActionCallback(resultAction);
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo adInfo) {
                newExtra.put("callbackName","onInterstitialAdVideoStart");
                callback.onActionCallback(resultAction);
            }
        });
    }

    /**
     * The action name and a fresh extras map holding only placementId are built here. The caller's
     * callback must be non-null.
     */
    public static void preloadInterstitialAd(String placementId,final ActionCallback callback) {
        Action action = new Action();
        action.action = "preload_topon_interstitial_video_ad";
        action.tag = 0;
        HashMap<String, Object> extra = new HashMap();
        extra.put("placementId",placementId);
        action.extra = extra;
        preloadInterstitialAd(action,callback);
    }


    /**
     * Loads a rewarded video for the placement and caches it after a successful load. A cached
     * entry fires onRewardedVideoAdLoaded without reloading.
     */
    private static void preloadRewardVideo(final Activity activity, final String placement, final ATRewardVideoListener rewardCallback) {
        // A cached object is not reloaded, so a shown and spent ad stays here until the cache is
        // cleared or a later load replaces it.
        ATRewardVideoAd rewardVideoAd = SafeMap.transformTo(cacheAdvView,placement,null);
            if(rewardVideoAd != null){
                if (rewardCallback != null) {
                    rewardCallback.onRewardedVideoAdLoaded();
                }
                return;
            }
        final ATRewardVideoAd finalRewardVideoAd = new ATRewardVideoAd(activity,placement);
        finalRewardVideoAd.setAdListener(new ATRewardVideoListener(){
            @Override
            public void onReward(ATAdInfo entity) {
                if (rewardCallback != null) {
                    rewardCallback.onReward(entity);
                }
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
                if (rewardCallback != null) {
                    rewardCallback.onRewardedVideoAdPlayStart(entity);
                }
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
                if (rewardCallback != null) {
                    rewardCallback.onRewardedVideoAdPlayEnd(entity);
                }
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo entity) {
                if (rewardCallback != null) {
                    rewardCallback.onRewardedVideoAdPlayFailed(adError, entity);
                }
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo entity) {
                if (rewardCallback != null) {
                    rewardCallback.onRewardedVideoAdClosed(entity);
                }
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
                if (rewardCallback != null) {
                    rewardCallback.onRewardedVideoAdPlayClicked(entity);
                }
            }

            @Override
            public void onRewardedVideoAdLoaded() {
                if (rewardCallback != null) {
                    rewardCallback.onRewardedVideoAdLoaded();
                }
                // The caller hears of the load before the put, so a lookup made inside that
                // callback does not yet find this ad in the cache.
                cacheAdvView.put(placement,finalRewardVideoAd);
            }

            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
                if (rewardCallback != null) {
                    rewardCallback.onRewardedVideoAdFailed(adError);
                }
            }
        });
        if(localExtra != null) {
            finalRewardVideoAd.setLocalExtra(localExtra);
        }
        finalRewardVideoAd.load();
    }
    /**
     * Returns without any callback when the action or its placementId is missing. Otherwise each
     * rewarded-video event is reported through the callback.
     */
    private static void preloadRewardVideo(final Action action,final ActionCallback callback) {
        if(action == null){
            return;
        }
        final String placementId = SafeMap.transformTo(action.extra,"placementId",null);
        if(placementId == null){
            return;
        }
        // As in the interstitial path, one shared map and one result Action with tag 2 carry every
        // event, so error keys from a failure stay there for later events.
        final HashMap<String, Object> newExtra = new HashMap();
        final Action resultAction = new Action(action.action,2,newExtra);
        resultAction.meta = new Action.ActionMeta(0, StrUtils.getString(0));
        newExtra.put("errCode",resultAction.meta.errCode);
        newExtra.put("placementId", placementId);
        preloadRewardVideo(AppSDK.getInstance().getActContext(), placementId, new ATRewardVideoListener() {
            @Override
            public void onReward(ATAdInfo entity) {
                newExtra.put("callbackName","onReward");
                callback.onActionCallback(resultAction);
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
                newExtra.put("callbackName","onRewardedVideoAdPlayStart");
                callback.onActionCallback(resultAction);
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
                newExtra.put("callbackName","onRewardedVideoAdPlayEnd");
                callback.onActionCallback(resultAction);
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo entity) {
                newExtra.put("callbackName","onRewardedVideoAdPlayFailed");
                newExtra.put("errCode", adError.getCode());
                newExtra.put("errMsg", adError.getDesc());
                callback.onActionCallback(resultAction);
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo entity) {
                newExtra.put("callbackName","onRewardedVideoAdClosed");
                callback.onActionCallback(resultAction);
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
                newExtra.put("callbackName","onRewardedVideoAdPlayClicked");
                callback.onActionCallback(resultAction);
            }

            @Override
            public void onRewardedVideoAdLoaded() {
                newExtra.put("callbackName","onRewardedVideoAdLoaded");
                callback.onActionCallback(resultAction);
            }

            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
                newExtra.put("callbackName","onRewardedVideoAdFailed");
                newExtra.put("errCode", adError.getCode());
                newExtra.put("errMsg", adError.getDesc());
                callback.onActionCallback(resultAction);
            }
        });
    }

    /**
     * Builds the preload action with only placementId in its extras. The callback must be
     * non-null.
     */
    public static void preloadRewardVideo(String placementId,final ActionCallback callback) {
        Action action = new Action();
        action.action = "preload_topon_reward_video_ad";
        action.tag = 0;
        HashMap<String, Object> extra = new HashMap();
        action.extra = extra;
        extra.put("placementId",placementId);
        preloadRewardVideo(action,callback);

    }

    /**
     * Detaches the cached banner from the decor view on the UI thread. The cache entry stays, so
     * showBannerAd can add it again.
     */
    private static void removeBannerAd(final Activity context, final String placementId) {
        final ATBannerView bannerView = (ATBannerView) SafeMap.transformTo(cacheAdvView, placementId, null);
        // A banner that is not cached, or not attached to a parent, needs no removal, and nothing
        // is posted.
        if (bannerView != null && bannerView.getParent() != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ViewGroup vGroup = (ViewGroup) context.getWindow().getDecorView();
                    vGroup.removeView(bannerView);
                }
            });
        }
    }
    /**
     * Returns silently when the action or its placementId is missing. Otherwise it removes the
     * banner and then reports the result.
     */
    private static void removeBannerAd(final Action act) {
        if(act == null){
            return;
        }
        final String placementId = SafeMap.transformTo(act.extra,"placementId",null);
        if(placementId == null){
            return;
        }
        // The removal is only posted to the UI thread here, so the report below can go out before
        // the view is actually gone.
        removeBannerAd(AppSDK.getInstance().getActContext(), placementId);

        HashMap<String, Object> newExtra = new HashMap<>();
        Action resultAction = new Action(act.action, act.tag, newExtra);
        resultAction.meta = new Action.ActionMeta(0, StrUtils.getString(0));
        newExtra.put("errCode", resultAction.meta.errCode);

        // The result goes to SDKBridge.callJS instead of a caller callback. It carries the
        // request's action name and tag and no placementId.
        SDKBridge.callJS(resultAction);
    }

    /**
     * Public entry for hiding a banner. It takes no callback because the result is sent through
     * SDKBridge.callJS.
     */
    public static void removeBannerAd(final String placementId) {
        Action action = new Action();
        action.action = "hide_topon_banner";
        action.tag = 0;
        HashMap<String, Object> extra = new HashMap();
        extra.put("placementId",placementId);
        action.extra = extra;
        removeBannerAd(action);
    }

    /**
     * Posts a removal from the decor view. Removing a view that is not a child there has no effect
     * in ViewGroup.
     */
    private static void removeBannerView(final Activity context, final ATBannerView bannerView) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup vGroup = (ViewGroup) context.getWindow().getDecorView();
                vGroup.removeView(bannerView);
            }
        });
    }

    /**
     * The first non-null call adopts the caller's map object itself, so later setters write into
     * that same map. Each later call merges its entries in, and a null argument is ignored.
     */
    public static void setLocalExtra(HashMap<String, Object> extra) {
        HashMap<String, Object> localExtra1 = AdvBridge.localExtra;
        if(localExtra1 == null) {
            // When nothing is set yet, a null argument leaves localExtra null.
            localExtra1 = extra;
        }else{
            if(extra != null) {
                // Existing keys with the same name are overwritten by the new values.
                localExtra1.putAll(extra);
            }
        }
        AdvBridge.localExtra = localExtra1;
    }

    /**
     * Creates the extras map on first use, even when userCustomData is null, and then stores the
     * data under user_custom_data.
     */
    public static void setUserCustomData(Object userCustomData){
        if (AdvBridge.localExtra == null) {
            AdvBridge.localExtra = new HashMap<>();
        }
        if (userCustomData != null){
            AdvBridge.localExtra.put("user_custom_data", userCustomData);
        }
    }

    /**
     * Creates the extras map on first use even for a null id. A null id is not stored, so an
     * earlier user_id is kept.
     */
    public static void setUserId(String userId){
        if (AdvBridge.localExtra == null) {
            AdvBridge.localExtra = new HashMap<>();
        }
        if (userId != null){
            AdvBridge.localExtra.put("user_id", userId);
        }
    }

    /**
     * Shows a cached banner: it detaches the view, adds it to the window again, installs callback
     * as its listener, and starts a fresh load. With no cache entry, nothing happens and callback
     * never fires.
     */
    private static void showBannerAd(final Activity activity, final String placementId, final ATBannerListener callback) {
        if(placementId == null){
            return;
        }

        final ATBannerView bannerView = SafeMap.transformTo(cacheAdvView,placementId,null);

        // The remove and the add are both posted to the UI thread in that order, so the view ends
        // up attached once even if it was already shown.
        if(bannerView != null) {
            removeBannerView(activity, bannerView);
            bannerView.setPlacementId(placementId);
            addBannerView(activity, bannerView);
            bannerView.setBannerAdListener(callback);
            HashMap<String, Object> extra = localExtra;
            if(extra != null) {
                bannerView.setLocalExtra(extra);
            }
            // A new load starts on every show, and callback receives its events from then on, in
            // place of the listener set during preload.
            bannerView.loadAd();
        }
    }


    /**
     * Returns without any callback when the action or its placementId is missing. Otherwise it
     * reports through one shared result Action with tag 2.
     */
    private static void showBannerAd(final Action action,final ActionCallback callback) {
        if(action == null){
            return;
        }
        final String placementId = SafeMap.transformTo(action.extra,"placementId",null);
        if(placementId == null){
            return;
        }
        final HashMap<String, Object> newExtra = new HashMap();
        final Action resultAction = new Action(action.action,2,newExtra);
        resultAction.meta = new Action.ActionMeta(0, StrUtils.getString(0));
        newExtra.put("errCode",resultAction.meta.errCode);
        // The cache is checked here too, so a missing banner is reported as a failure at once
        // instead of being dropped by the inner overload.
        final ATBannerView bannerView = SafeMap.transformTo(cacheAdvView,placementId,null);
        if (bannerView != null) {
            showBannerAd(AppSDK.getInstance().getActContext(), placementId, new ATBannerListener() {
                @Override
                public void onBannerAutoRefreshFail(AdError adError) {
                    Log.d("AdvBridge", "onBannerAutoRefreshFail");
                    newExtra.put("callbackName", "onBannerAutoRefreshFail");
                    newExtra.put("placementId", placementId);
                    newExtra.put("errCode", adError.getCode());
                    newExtra.put("errMsg", adError.getDesc());
                    callback.onActionCallback(resultAction);
                }

                @Override
                public void onBannerAutoRefreshed(ATAdInfo adInfo) {
                    Log.d("AdvBridge", "onBannerAutoRefreshed");
                    newExtra.put("callbackName", "onBannerAutoRefreshed");
                    newExtra.put("placementId", placementId);

                    callback.onActionCallback(resultAction);
                }

                @Override
                public void onBannerClicked(ATAdInfo adInfo) {
                    Log.d("AdvBridge", "onBannerClicked");
                    newExtra.put("callbackName", "onBannerClicked");
                    newExtra.put("placementId", placementId);
                    callback.onActionCallback(resultAction);
                }

                @Override
                public void onBannerClose(ATAdInfo adInfo) {
                    // On close, the view is detached from the window but stays cached. A later
                    // show adds the same view back.
                    detachBannerView(AppSDK.getInstance().getActContext(), bannerView);
                    Log.d("AdvBridge", "onBannerClose");
                    newExtra.put("callbackName", "onBannerClose");
                    newExtra.put("placementId", placementId);
                    callback.onActionCallback(resultAction);
                }

                @Override
                public void onBannerFailed(AdError adError) {
                    newExtra.put("callbackName", "onBannerFailed");
                    newExtra.put("placementId", placementId);
                    newExtra.put("errCode", adError.getCode());
                    newExtra.put("errMsg", adError.getDesc());
                    callback.onActionCallback(resultAction);
                }

                @Override
                public void onBannerLoaded() {
                    Log.d("AdvBridge", "onBannerLoaded");
                    newExtra.put("callbackName", "onBannerLoaded");
                    newExtra.put("placementId", placementId);
                    callback.onActionCallback(resultAction);
                }

                @Override
                public void onBannerShow(ATAdInfo adInfo) {
                    Log.d("AdvBridge", "onBannerShow");
                    newExtra.put("callbackName", "onBannerShow");
                    newExtra.put("placementId", placementId);
                    callback.onActionCallback(resultAction);
                }
            });
        }else{
            // A banner that was not preloaded gets an immediate onBannerFailed with the fixed code
            // and message below. Unlike the SDK errors, the code is a String.
            newExtra.put("callbackName", "onBannerFailed");
            newExtra.put("placementId", placementId);
            newExtra.put("errCode", "8001");
            newExtra.put("errMsg", "adv not load");
            callback.onActionCallback(resultAction);
        }
    }

    /**
     * Public show entry. The callback must be non-null, since every event and the not-loaded
     * failure call it directly.
     */
    public static void showBannerAd(final String placementId, final ActionCallback callback) {
        Action action = new Action();
        action.action = "show_topon_banner";
        HashMap<String, Object> extra = new HashMap();
        extra.put("placementId",placementId);
        action.extra = extra;
        action.tag = 0;

        showBannerAd(action, callback);
    }

    /**
     * Replaces the cached interstitial's listener, reloads it, and shows it from
     * onInterstitialAdLoaded once it is ready. With no cache entry, nothing is loaded and callback
     * never fires.
     */
    private static void showInterstitialAd(final Activity context, final String placementId, final ATInterstitialListener callback) {
        final ATInterstitial interstitialAd = (ATInterstitial) SafeMap.transformTo(cacheAdvView,placementId,null);
        if(interstitialAd != null) {
            interstitialAd.setAdListener(new ATInterstitialListener() {
                @Override
                public void onInterstitialAdLoaded() {
                    // The ad is shown with the given context only when the reload reports ready.
                    // The caller is told of the load whether or not it was shown.
                    if(interstitialAd.isAdReady()){
                        interstitialAd.show(context);
                    }
                    if (callback != null) {
                        callback.onInterstitialAdLoaded();
                    }
                }

                @Override
                public void onInterstitialAdClicked(ATAdInfo adInfo) {
                    if (callback != null) {
                        callback.onInterstitialAdClicked(adInfo);
                    }
                }

                @Override
                public void onInterstitialAdClose(ATAdInfo adInfo) {
                    if (callback != null) {
                        callback.onInterstitialAdClose(adInfo);
                    }
                }

                @Override
                public void onInterstitialAdLoadFail(AdError adError) {
                    if (callback != null) {
                        callback.onInterstitialAdLoadFail(adError);
                    }
                }

                @Override
                public void onInterstitialAdShow(ATAdInfo adInfo) {
                    if (callback != null) {
                        callback.onInterstitialAdShow(adInfo);
                    }
                }

                @Override
                public void onInterstitialAdVideoEnd(ATAdInfo adInfo) {
                    if (callback != null) {
                        callback.onInterstitialAdVideoEnd(adInfo);
                    }
                }

                @Override
                public void onInterstitialAdVideoError(AdError adError) {
                    if (callback != null) {
                        callback.onInterstitialAdVideoError(adError);
                    }
                }

                @Override
                public void onInterstitialAdVideoStart(ATAdInfo adInfo) {
                    if (callback != null) {
                        callback.onInterstitialAdVideoStart(adInfo);
                    }
                }
            });
            HashMap<String, Object> extra = localExtra;
            if(extra != null) {
                interstitialAd.setLocalExtra(extra);
            }
            // The show always waits for this load, so even an ad already loaded during preload is
            // loaded again before it appears.
            interstitialAd.load();
        }
    }
    /**
     * Returns with no callback when the action or its placementId is missing. Events share one map
     * and one result Action with tag 2.
     */
    private static void showInterstitialAd(final Action action,final ActionCallback callback) {
        if(action == null){
            return;
        }
        final String placementId = SafeMap.transformTo(action.extra,"placementId",null);
        if(placementId == null){
            return;
        }
        final HashMap<String, Object> newExtra = new HashMap();
        final Action resultAction = new Action(action.action,2,newExtra);
        resultAction.meta = new Action.ActionMeta(0, StrUtils.getString(0));
        newExtra.put("errCode",resultAction.meta.errCode);
        newExtra.put("placementId", placementId);
        // callback must be non-null, since every event calls it directly.
        showInterstitialAd(AppSDK.getInstance().getActContext(),placementId,new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                newExtra.put("callbackName","onInterstitialAdLoaded");
                callback.onActionCallback(resultAction);
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo adInfo) {
                newExtra.put("callbackName","onInterstitialAdClicked");
                callback.onActionCallback(resultAction);
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo adInfo) {
                newExtra.put("callbackName","onInterstitialAdClose");
                callback.onActionCallback(resultAction);
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                newExtra.put("callbackName","onInterstitialAdLoadFail");
                newExtra.put("errCode", adError.getCode());
                newExtra.put("errMsg", adError.getDesc());
                callback.onActionCallback(resultAction);
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo adInfo) {
                newExtra.put("callbackName","onInterstitialAdShow");
                callback.onActionCallback(resultAction);
            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo adInfo) {
                newExtra.put("callbackName","onInterstitialAdVideoEnd");
                callback.onActionCallback(resultAction);
            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                newExtra.put("callbackName","onInterstitialAdVideoError");
                newExtra.put("errCode", adError.getCode());
                newExtra.put("errMsg", adError.getDesc());
                callback.onActionCallback(resultAction);
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo adInfo) {
                newExtra.put("callbackName","onInterstitialAdVideoStart");
                callback.onActionCallback(resultAction);
            }
        });
    }

    /**
     * Public entry. It builds the show action with only placementId in its extras.
     */
    public static void showInterstitialAd(String placementId,final ActionCallback callback) {
        Action action = new Action();
        action.action = "show_topon_interstitial_ad";
        action.tag = 0;
        HashMap<String, Object> extra = new HashMap();
        extra.put("placementId",placementId);
        action.extra = extra;
        showInterstitialAd(action, callback);
    }

    /**
     * Shows a rewarded video by loading it and showing it from onRewardedVideoAdLoaded. Unlike the
     * interstitial path, a missing cache entry does not stop it: a new ad object is created.
     */
    private static void showRewardVideo(final Activity context, final String placementId, final ATRewardVideoListener rewardCallback) {
        ATRewardVideoAd rewardVideoAd = (ATRewardVideoAd) SafeMap.transformTo(cacheAdvView,placementId,null);
        if(rewardVideoAd == null) {
            // The new ad is built on the AppSDK activity context, not the context passed in, and
            // it is not put in the cache.
            rewardVideoAd = new ATRewardVideoAd(AppSDK.getInstance().getActContext(), placementId);
        }
        final ATRewardVideoAd finalRewardVideoAd = rewardVideoAd;
        rewardVideoAd.setAdListener(new ATRewardVideoListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                // The show uses the passed context and only happens when the ad reports ready
                // after this load.
                if(finalRewardVideoAd.isAdReady()){
                    finalRewardVideoAd.show(context);
                }
                if (rewardCallback != null) {
                    rewardCallback.onRewardedVideoAdLoaded();
                }
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
                if (rewardCallback != null) {
                    rewardCallback.onRewardedVideoAdPlayStart(entity);
                }
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
                if (rewardCallback != null) {
                    rewardCallback.onRewardedVideoAdPlayEnd(entity);
                }
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo entity) {

                if (rewardCallback != null) {
                    rewardCallback.onRewardedVideoAdPlayFailed(adError, entity);
                }
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo entity) {
                if (rewardCallback != null) {
                    rewardCallback.onRewardedVideoAdClosed(entity);
                }
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
                if (rewardCallback != null) {
                    rewardCallback.onRewardedVideoAdPlayClicked(entity);
                }
            }

            @Override
            public void onReward(ATAdInfo entity) {
                if (rewardCallback != null) {
                    rewardCallback.onReward(entity);
                }
            }

            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
                if (rewardCallback != null) {
                    rewardCallback.onRewardedVideoAdFailed(adError);
                }
            }
        });
        HashMap<String, Object> extra = localExtra;
        if(extra != null) {
            rewardVideoAd.setLocalExtra(extra);
        }
        // A load runs even for a cached ad, so the show always waits for a fresh load result.
        rewardVideoAd.load();
    }
    /**
     * Returns with no callback when the action or its placementId is missing. Otherwise
     * rewarded-video events are reported through one shared result Action with tag 2.
     */
    private static void showRewardvideoAd(final Action action,final ActionCallback callback) {
        if(action == null){
            return;
        }
        final String placementId = SafeMap.transformTo(action.extra,"placementId",null);
        if(placementId == null){
            return;
        }
        final HashMap<String, Object> newExtra = new HashMap();
        final Action resultAction = new Action(action.action,2,newExtra);
        resultAction.meta = new Action.ActionMeta(0, StrUtils.getString(0));
        newExtra.put("errCode",resultAction.meta.errCode);

        newExtra.put("placementId", placementId);
        showRewardVideo(AppSDK.getInstance().getActContext(), placementId, new ATRewardVideoListener() {
            @Override
            public void onReward(ATAdInfo entity) {
                newExtra.put("callbackName","onReward");
                // The reward event also carries the ad's show id under transId. It is kept in the
                // shared map, so later events still carry it.
                newExtra.put("transId",entity.getShowId());
                callback.onActionCallback(resultAction);
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
                newExtra.put("callbackName","onRewardedVideoAdPlayStart");
                callback.onActionCallback(resultAction);
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
                newExtra.put("callbackName","onRewardedVideoAdPlayEnd");
                callback.onActionCallback(resultAction);
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo entity) {
                newExtra.put("callbackName","onRewardedVideoAdPlayFailed");
                newExtra.put("errCode", adError.getCode());
                newExtra.put("errMsg", adError.getDesc());
                callback.onActionCallback(resultAction);
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo entity) {
                newExtra.put("callbackName","onRewardedVideoAdClosed");
                callback.onActionCallback(resultAction);
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
                newExtra.put("callbackName","onRewardedVideoAdPlayClicked");
                callback.onActionCallback(resultAction);
            }

            @Override
            public void onRewardedVideoAdLoaded() {
                newExtra.put("callbackName","onRewardedVideoAdLoaded");
                callback.onActionCallback(resultAction);
            }

            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
                newExtra.put("callbackName","onRewardedVideoAdFailed");
                newExtra.put("errCode", adError.getCode());
                newExtra.put("errMsg", adError.getDesc());
                // Only this load-failure event adds the SDK's full error info, as errDesc, and
                // also logs it.
                newExtra.put("errDesc", adError.getFullErrorInfo());
                Log.d("AdvBridge","TopOn"+adError.getFullErrorInfo());
                callback.onActionCallback(resultAction);
            }
        });
    }

    /**
     * Public entry. It builds the show action with only placementId in its extras, and the
     * callback must be non-null.
     */
    public static void showRewardvideoAd(String placementId,final ActionCallback callback) {
        Action action = new Action();
        action.action = "show_topon_reward_video_ad";
        action.tag = 0;
        HashMap<String, Object> extra = new HashMap();
        action.extra = extra;
        extra.put("placementId",placementId);

        showRewardvideoAd(action,callback);
    }
}
