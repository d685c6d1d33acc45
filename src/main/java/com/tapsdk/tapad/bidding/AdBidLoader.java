/*
 * Builds a protobuf bid request from config, app and device data, posts it to the bid endpoint,
 * and keeps the latest response for each media, space and ad type in encrypted storage.
 * prepareRequest first runs a UserAgent init stage and then assembles the AdRequest2. requestBid
 * posts that message, and requestAds, preload and fetchAds each handle the response in their own
 * way. preload and fetchAds store the encrypted response bytes under a material key and the ads'
 * track ids under a map key; both keys are built from mediaId, spaceId and type. loadAds reads the
 * stored material back, keeps only unexpired and unexposed ads, and falls back to fetchAds when
 * none are left.
 */
package com.tapsdk.tapad.bidding;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import admode.AdModeHelper;
import crypto.CryptoUtils;
import storage.AdStorage;
import storage.AdStorageImpl;

import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.HttpClientManager;
import com.tapsdk.tapad.TapAdConfig;
import com.tapsdk.tapad.TapAdLocation;
import com.tapsdk.tapad.TapAdSdk;
import com.tapsdk.tapad.internal.AdType;
import com.tapsdk.tapad.internal.config.AdInteractionHelper;
import com.tapsdk.tapad.internal.http.HttpClient;
import com.tapsdk.tapad.internal.utils.AppInfoUtils;
import com.tapsdk.tapad.internal.utils.DeviceUtils;
import com.tapsdk.tapad.internal.utils.MapUtils;
import com.tapsdk.tapad.internal.utils.NetworkUtils;
import com.tapsdk.tapad.internal.utils.SmidHelper;
import com.tapsdk.tapad.internal.utils.TapADLogger;
import com.tapsdk.tapad.internal.utils.UserAgentProvider;
import com.tapsdk.tapad.model.entities.AdExpoInfo;
import com.tapsdk.tapad.model.entities.AdExpoResult;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.model.entities.AdMessages;
import com.tapsdk.tapad.model.entities.AdResponses;
import com.tapsdk.tapad.model.entities.TrackBackData;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AdBidLoader {
    /**
     * Relative path that requestBid posts to; the host belongs to the HttpClient that
     * HttpClientManager returns for "TapAdSDK".
     */
    private final static String BID_API_PATH = "/bid/adn_sdk/api_v2";
    /**
     * Window in milliseconds that preload checks against lastRequestTime; a call inside the window
     * emits false and sends no request.
     */
    public final static long REQUEST_INTERVAL_MS = 3000;

    /**
     * Holds two kinds of entries: encrypted response bytes under material keys, and the
     * Arrays.toString form of track-id lists under map keys.
     */
    private final AdStorage storage;
    /**
     * filterExposedAds asks this checker which stored track ids have not been shown yet.
     */
    private final ExposureChecker exposureChecker = new ExposureChecker();
    /**
     * Result returned by fetchAds and loadAds when they have no ads to give.
     */
    private final List<AdInfo> cachedAds = new ArrayList<>();
    /**
     * Millisecond timestamp that preload throttles on, with -1 meaning no request has been made
     * yet. It is volatile because fetchAds writes it from inside a stream callback and preload
     * reads it from the caller's thread.
     */
    public volatile long lastRequestTime = -1;
    /**
     * Static, so every loader shares it: the first request whose config has a custom controller
     * sets it, and later requests skip the location and app-list setup.
     */
    private static volatile boolean configApplied = false;

    public AdBidLoader(Context context) {
        storage = new AdStorageImpl(context);
    }

    /**
     * Emits one AdRequest2 through two chained stages. The first stage runs UserAgent init and
     * emits true. The second stage gathers the identifiers, device, location, app list and space
     * data into the message. A failure in either stage goes to onError.
     */
    private Observable<AdMessages.AdRequest2> prepareRequest(TapAdConfig config, AdRequest adRequest) {
        return Observable.just(true).A3(AndroidSchedulers.mainThread()).N1(new Function<Boolean, ObservableSource<? extends Boolean>>() {
            @Override
            public ObservableSource<? extends Boolean> apply(Boolean aBoolean) throws Exception {
                return Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                        try {
                            // 初始化 UserAgent
                            UserAgentProvider.getInstance().init();
                            emitter.onNext(true);
                            emitter.onComplete();
                        } catch (Throwable e) {
                            // Any throw from onError itself is swallowed, so subscribe always
                            // returns normally.
                            try {
                                emitter.onError(e);
                            } catch (Throwable e2) {
                            }
                        }
                    }
                });
            }
        }).A3(Schedulers.d()).N1(new Function<Boolean, ObservableSource<? extends AdMessages.AdRequest2>>() {
            @Override
            public ObservableSource<? extends AdMessages.AdRequest2> apply(Boolean aBoolean) throws Exception {
                return Observable.create(new ObservableOnSubscribe<AdMessages.AdRequest2>() {
                    @Override
                    public void subscribe(ObservableEmitter<AdMessages.AdRequest2> emitter) throws Exception {
                        // One-time setup. If the controller allows location use, the provider
                        // requests the device location; otherwise it stores the controller's own
                        // TapAdLocation. The app-list load is then started with the controller's
                        // alist flag.
                        if (!configApplied && config != null && config.mCustomController != null) {
                            configApplied = true;
                            if (config.mCustomController.isCanUseLocation()) {
                                FilterParamsProvider.getInstance().requestLocation();
                            } else {
                                FilterParamsProvider.getInstance().setLocation(config.mCustomController.getTapAdLocation());
                            }
                            boolean alist = config.mCustomController.alist();
                            // This subscription only starts the load. Both the result and the
                            // error are ignored, and the list is read later through getAppList.
                            AppListProvider.getInstance().loadAppList(alist)
                                    .f5(Schedulers.d())
                                    .A3(AndroidSchedulers.mainThread())
                                    .b5(new Consumer<List<String>>() {
                                        @Override
                                        public void accept(List<String> strings) throws Exception {

                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {

                                        }
                                    });
                        }

                        // The configuration is fetched here only so that a null result gets
                        // logged. The request is built either way, and any exception is ignored.
                        try {
                            if (ConfigurationManager.getInstance().getConfiguration(config) == null) {
                                TapADLogger.e("configuration is null");
                            }
                        } catch (Throwable e) {
                        }

                        try {
                            // Builds the nested messages in order: app info and SDK info go into
                            // media info, identifiers go into device info, and both join the space
                            // item in the final AdRequest2.
                            String packageName = DeviceUtils.getPackageName(TapAdSdk.appContext);
                            long versionCode = DeviceUtils.getVersionCode(TapAdSdk.appContext);
                            String bundleId = AppInfoUtils.getBundleId(TapAdSdk.appContext);
                            AdMessages.AppInfo mediaApp = AdMessages
                                    .AppInfo.newBuilder()
                                    .setPackageName(packageName)
                                    .setVersionCode(versionCode)
                                    .setGameChannel(config.gameChannel)
                                    .setAggregationChannel(config.aggregationChannel)
                                    .setBundleId(bundleId)
                                    .build();

                            AdMessages.SdkInfo sdkInfo = AdMessages
                                    .SdkInfo.newBuilder()
                                    .setVersionName("3.16.3.34_h1")
                                    .setVersionCode(31603034L)
                                    .build();

                            AdMessages.MediaInfo reqAudit = AdMessages
                                    .MediaInfo.newBuilder()
                                    .setMediaId(config.mMediaId)
                                    .setApp(mediaApp)
                                    .setSdk(sdkInfo)
                                    .build();

                            // smid is left out only when it is null. deviceId and tapClientId are
                            // left out when they are null or empty.
                            String smid = SmidHelper.INSTANCE.getSmid();
                            AdMessages.TapIdentifiers.Builder taidBuilder = AdMessages.TapIdentifiers.newBuilder();
                            if (smid != null) {
                                taidBuilder.setSmid(smid);
                            }
                            String deviceId = DeviceIdProvider.getInstance().getDeviceId();
                            if (!TextUtils.isEmpty(deviceId)) {
                                taidBuilder.setDeviceId(deviceId);
                            }

                            String tapClientId = config.mTapClientId;
                            if (!TextUtils.isEmpty(tapClientId)) {
                                taidBuilder.setTapClientId(tapClientId);
                            }
                            AdMessages.DeviceIdentifiers.Builder builder = AdMessages.DeviceIdentifiers.newBuilder()
                                    .setTapIdentifiers(taidBuilder);

                            int[] size = DeviceUtils.getScreenSize(TapAdSdk.appContext);

                            // The controller's IMEI is the default. When phone-state use is
                            // allowed, the device value replaces it, even if the device value is
                            // empty.
                            String imei = config.mCustomController.getDevImei();
                            if (config.mCustomController.isCanUsePhoneState()) {
                                imei = DeviceUtils.getImei(TapAdSdk.appContext);
                            }
                            if (!TextUtils.isEmpty(imei)) {
                                builder.setImei(imei);
                                // IMEI, Android id and OAID are each sent both raw and as a
                                // lowercased MapUtils.hash, and only when the raw value is
                                // non-empty.
                                builder.setImeiHash(MapUtils.hash(imei).toLowerCase());
                            }

                            String androidId = DeviceUtils.getAndroidId(TapAdSdk.appContext, config);
                            if (!TextUtils.isEmpty(androidId)) {
                                builder.setAndroidId(androidId);
                                builder.setAndroidIdHash(MapUtils.hash(androidId).toLowerCase());
                            }

                            String oaid;
                            // An OAID from the controller takes priority; OaidProvider is asked
                            // only when that value is empty.
                            if (!TextUtils.isEmpty(config.mCustomController.getDevOaid())) {
                                oaid = config.mCustomController.getDevOaid();
                            } else {
                                oaid = OaidProvider.getInstance().getOaid();
                            }
                            if (!TextUtils.isEmpty(oaid)) {
                                builder.setOaid(oaid);
                                builder.setOaidHash(MapUtils.hash(oaid).toLowerCase());
                            }

                            // getNetworkType returns a string. If the string is not numeric, 0 is
                            // kept, and toConnectType maps 0 to unknown.
                            int connectTypeInt = 0;
                            try {
                                connectTypeInt = Integer.parseInt(NetworkUtils.getNetworkType(TapAdSdk.appContext));
                            } catch (Exception e) {
                            }

                            AdMessages.NetworkInfo netInfo = AdMessages.NetworkInfo.newBuilder()
                                    .setConnectType(toConnectType(connectTypeInt))
                                    .build();

                            AdMessages.DeviceInfo.Builder b = AdMessages.DeviceInfo.newBuilder();
                            // size[0] is the width and size[1] the height. An AdModeHelper result
                            // of 1 selects the default ad model, and any other value turns
                            // intelligent advertising off. Tablets are marked as pad and every
                            // other device as mobile.
                            b
                                    .setOsType(AdMessages.OsType.OsType_android)
                                    .setOsVersion(DeviceUtils.getOsVersion())
                                    .setModel(DeviceUtils.getModel())
                                    .setBrand(DeviceUtils.getBrand())
                                    .setScreenWidth(size[0])
                                    .setScreenHeight(size[1])
                                    .setNetwork(netInfo)
                                    .setDeviceIds(builder.build())
                                    .setAdMode(AdModeHelper.getAdMode(config) == 1
                                            ? AdMessages.AdModel.ADmodel_default : AdMessages.AdModel.ADModel_intelligence_advertisement_Off)
                                    .setDeviceType(DeviceUtils.isTablet(TapAdSdk.appContext)
                                            ? AdMessages.DeviceType.DeviceType_pad : AdMessages.DeviceType.DeviceType_mobile);

                            // 位置信息
                            Pair<TapAdLocation, Long> geo = FilterParamsProvider.getInstance().getLocation();
                            // Geo is added only when the provider holds a location. The Long half
                            // of the pair is not used here.
                            if (geo != null && geo.first != null) {
                                b.setGeo(AdMessages.Geo.newBuilder()
                                        .setLatitude(geo.first.latitude)
                                        .setLongitude(geo.first.longitude)
                                        .build());
                            }

                            String[] installApps = AppListProvider.getInstance().getAppList();
                            // The app list is read synchronously, and installed apps are added
                            // only when the array is non-empty.
                            if (installApps.length > 0) {
                                b.setInstalledApps(Arrays.asList(installApps));
                            }
                            
                            // 获取UA
                            String ua = UserAgentProvider.getInstance().getUserAgent("https://adn.tapapis.cn");
                            // The cached user agent is tried first, and a fresh fetch is made only
                            // when it is empty. If both are empty, the field stays unset.
                            if (TextUtils.isEmpty(ua)) {
                                ua = UserAgentProvider.getInstance().fetchUserAgent("https://adn.tapapis.cn");
                            }
                            if (!TextUtils.isEmpty(ua)) {
                                b.setUserAgent(ua);
                            }
                            AdMessages.DeviceInfo request = b.build();


                            AdMessages.AdRequestItem.Builder sdkRequest = AdMessages.AdRequestItem
                                    .newBuilder()
                                    .setSpaceId(adRequest.spaceId);
                            if (!TextUtils.isEmpty(adRequest.query)) {
                                sdkRequest.setQuery(adRequest.query);
                            }

                            //自定义信息
                            String customInfo = "";
                            // customInfo becomes {"runtime_environment":1} in a sandbox and
                            // {"runtime_environment":0} otherwise. If JSON building fails,
                            // customInfo stays empty and is left out of the request by the isEmpty
                            // check below.
                            try {
                                JSONObject jsonObject = new JSONObject();
                                if (DeviceUtils.isSandboxEnvironment()) {
                                    jsonObject.put("runtime_environment", 1);
                                } else {
                                    jsonObject.put("runtime_environment", 0);
                                }
                                customInfo = jsonObject.toString();
                            } catch (JSONException e) {
                                TapADLogger.e("Get sandbox Environment Error");
                            }


                            AdMessages.AdRequest2.Builder itemBuilder = AdMessages.AdRequest2.newBuilder()
                                    .setApiVersion("v2.0")
                                    .setMedia(reqAudit)
                                    .setRequestId(adRequest.requestId)
                                    .setDevice(request)
                                    .setAdSpace(sdkRequest);
                            if (!customInfo.isEmpty()) {
                                itemBuilder.setCustomInfo(customInfo);
                            }
                            emitter.onNext(itemBuilder.build());

                            emitter.onComplete();

                        } catch (Throwable e) {
                            try {
                                // onError is called only while the emitter is not disposed, and
                                // the error is logged in every case.
                                if (!emitter.isDisposed()) {
                                    emitter.onError(e);
                                }
                            } catch (Throwable e2) {
                            }
                            TapADLogger.w(e.getMessage(), e);
                        }
                    }
                });
            }
        });
    }

    /**
     * Key for the stored track-id list. It is mediaId and spaceId concatenated with no separator,
     * then a type word, then "map". For example, mediaId 12, spaceId 34 and RewardedAd give
     * "1234rewardmap". Every type other than Banner and RewardedAd uses "splash".
     */
    private String buildMapKey(long mediaId, int spaceId, AdType type) {
        String key = mediaId + "" + spaceId;
        switch (type) {
            case Banner:
                key += "banner";
                break;
            case RewardedAd:
                key += "reward";
                break;
            default:
                key += "splash";
                break;
        }
        return key + "map";
    }

    /**
     * Same layout as buildMapKey but ending in "material". For example, mediaId 12, spaceId 34 and
     * Banner give "1234bannermaterial". This key holds the encrypted response bytes.
     */
    private String buildMaterialKey(long mediaId, int spaceId, AdType type) {
        String key = mediaId + "" + spaceId;
        switch (type) {
            case Banner:
                key += "banner";
                break;
            case RewardedAd:
                key += "reward";
                break;
            default:
                key += "splash";
                break;
        }
        return key + "material";
    }

    /**
     * Returns the ads from a stored response that are still valid and not yet exposed. Each is
     * wrapped with the response's request id and trackback info and with the request's space id.
     * Failures are signalled by throwing "no ad", which loadAds catches.
     */
    private List<AdInfo> filterExposedAds(List<AdResponses.SdkAd> sdkAds, AdRequest request, TapAdConfig config, AdType type, AdResponses.AdResponse response) throws Exception {
        List<String> spaceIdList = new ArrayList<>();

        for (int i = 0; i < sdkAds.size(); i++) {
            AdResponses.SdkAd sdkAd = sdkAds.get(i);
            // Times are compared in seconds: an ad with expireTime 100 counts as expired at 101 s
            // but not at 100 s. A single expired ad clears both stored entries and rejects the
            // whole list, not just that one ad.
            if ((System.currentTimeMillis() / 1000 - sdkAd.getExpireTime()) > 0) {
                // ad expired
                clearMaterialCache(request, config, type);
                clearMapCache(request, config, type);
                throw new RuntimeException("no ad");
            }

            spaceIdList.add(sdkAd.getTrackId());
        }

        // Exposure state is queried for all track ids at once. Only entries with expoStatus 1
        // count as not yet exposed.
        AdExpoResult result = exposureChecker.queryExposure(config, spaceIdList);
        Set<String> notExpoIds = new HashSet<>();
        if (result != null && result.expoInfoList.size() > 0) {
            for (int i = 0; i < result.expoInfoList.size(); i++) {
                AdExpoInfo info = result.expoInfoList.get(i);
                if (info.expoStatus == 1) {
                    notExpoIds.add(info.trackId);
                }
            }
        }

        // A null or empty checker result is treated the same as every ad being exposed, so both
        // cache entries are cleared.
        if (notExpoIds.size() == 0) {
            clearMaterialCache(request, config, type);
            clearMapCache(request, config, type);
            throw new RuntimeException("no ad");
        }

        List<AdInfo> adInfoList = new ArrayList<>();
        for (int i = 0; i < sdkAds.size(); i++) {
            AdResponses.SdkAd sdkAd = sdkAds.get(i);
            if (notExpoIds.contains(sdkAd.getTrackId())) {
                adInfoList.add(new AdInfo(sdkAd, new TrackBackData(
                        response.getRequestId(), response.getTrackBackInfo(), request.spaceId)));
            }
        }

        // The list can still be empty here when none of the unexposed ids match ads in this
        // response. This path throws without clearing storage.
        if (adInfoList.size() == 0) {
            throw new RuntimeException("no ad");
        }

        return adInfoList;
    }

    private void clearMapCache(AdRequest request, TapAdConfig config, AdType type) {
        String mapKey = buildMapKey(config.mMediaId, request.spaceId, type);
        storage.remove(mapKey);
    }

    private void clearMaterialCache(AdRequest request, TapAdConfig config, AdType type) {
        String mapKey = buildMaterialKey(config.mMediaId, request.spaceId, type);
        storage.remove(mapKey);
    }

    /**
     * Replaces the stored list with its Arrays.toString form, for example ["a","b"] becomes "[a,
     * b]". An empty list is stored as "[]", which loadAdIds reads back as no ids.
     */
    private void saveAdIds(List<String> adIds, AdRequest request, TapAdConfig config, AdType type) {
        String mapKey = buildMapKey(config.mMediaId, request.spaceId, type);
        clearMapCache(request, config, type);
        String[] s = new String[adIds.size()];
        adIds.toArray(s);
        storage.put(mapKey, Arrays.toString(s));
    }

    /**
     * Reverses saveAdIds by stripping the surrounding brackets and splitting on ", ". A string of
     * length 2 or less, such as "[]", gives an empty array. Because the ids pass through a
     * HashSet, duplicates are dropped and the stored order is not kept.
     */
    private String[] loadAdIds(AdRequest request, TapAdConfig config, AdType type) {
        String mapKey = buildMapKey(config.mMediaId, request.spaceId, type);
        String ida = storage.get(mapKey);
        if (ida.length() > 2) {
            ida = ida.substring(1, ida.length() - 1);
            Set<String> spaceIdSet = new HashSet<>(Arrays.asList(ida.split(", ")));
            String[] spaceIdArray = new String[spaceIdSet.size()];
            new ArrayList<>(spaceIdSet).toArray(spaceIdArray);
            return spaceIdArray;
        } else {
            return new String[0];
        }
    }

    /**
     * Posts the AdRequest2 from prepareRequest with an empty parameter map. The headers declare a
     * protobuf body with tap_cryptor content encoding.
     */
    private Observable<AdResponses.AdResponse> requestBid(AdRequest request, TapAdConfig config) {
        return prepareRequest(config, request).N1(new Function<AdMessages.AdRequest2, Observable<AdResponses.AdResponse>>() {
            @Override
            public Observable<AdResponses.AdResponse> apply(AdMessages.AdRequest2 r) throws Exception {
                // do request for the bid
                HttpClient httpClient = HttpClientManager.getInstance().getClient("TapAdSDK");
                HashMap<String, String> params = new HashMap<>();
                Map<String, String> headerValues = new HashMap<>();
                headerValues.put("Content-Encoding", "tap_cryptor");
                headerValues.put("Content-Type", "application/x-protobuf");
                return httpClient.post(BID_API_PATH, params, headerValues, r);
            }
        });
    }

    /**
     * Maps NetworkUtils codes 1 through 7 to ethernet, wifi, mobile, 2G, 3G, 4G and 5G in that
     * order. Both 0 and any unlisted code map to unknown.
     */
    AdMessages.ConnectType toConnectType(int type) {
        switch (type) {
            case 0:
                return AdMessages.ConnectType.ConnectType_unknown;
            case 1:
                return AdMessages.ConnectType.ConnectType_ethernet;
            case 2:
                return AdMessages.ConnectType.ConnectType_wifi;
            case 3:
                return AdMessages.ConnectType.ConnectType_mobile;
            case 4:
                return AdMessages.ConnectType.ConnectType_2G;
            case 5:
                return AdMessages.ConnectType.ConnectType_3G;
            case 6:
                return AdMessages.ConnectType.ConnectType_4G;
            case 7:
                return AdMessages.ConnectType.ConnectType_5G;
            default:
                return AdMessages.ConnectType.ConnectType_unknown;
        }
    }

    /**
     * 只请求广告数据
     */
    public Observable<List<AdInfo>> requestAds(AdRequest request, TapAdConfig config) {
        // Nothing is stored and no exposure filter is applied. Each ad becomes an AdInfo, and its
        // interaction settings are registered with AdInteractionHelper. A response with no ads
        // gives an empty list.
        return requestBid(request, config).N1(new Function<AdResponses.AdResponse, ObservableSource<? extends List<AdInfo>>>() {
            @Override
            public ObservableSource<? extends List<AdInfo>> apply(AdResponses.AdResponse value) throws Exception {
                List<AdInfo> adInfoList = new ArrayList<>();
                for (AdResponses.SdkAd sdkAd : value.getAdsList()) {
                    AdInfo adInfo = new AdInfo(sdkAd, new TrackBackData(
                            value.getRequestId(), value.getTrackBackInfo(), request.spaceId));
                    adInfoList.add(adInfo);
                    AdInteractionHelper.putSettings(adInfo, sdkAd);
                }
                return Observable.just(adInfoList);
            }
        });
    }

    /**
     * Loads the stored list, removes the id and writes the list back. Nothing is written when no
     * ids are stored. Removing the last id writes "[]".
     */
    public void removeAdId(String adId, AdRequest request, TapAdConfig config, AdType type) {
        String[] adIds = loadAdIds(request, config, type);
        if (adIds.length > 0) {
            Set<String> adIdsSet = new HashSet<>(Arrays.asList(adIds));
            adIdsSet.remove(adId);
            List<String> spaceIdList = new ArrayList<>(adIdsSet);
            saveAdIds(spaceIdList, request, config, type);
        }
    }

    /**
     * Returns a new ArrayList, so callers can change it without touching the stored string.
     */
    public List<String> getAdIds(AdRequest request, TapAdConfig config, AdType type) {
        String[] s = loadAdIds(request, config, type);
        return new ArrayList<>(Arrays.asList(s));
    }

    public Observable<Boolean> preload(AdRequest request, TapAdConfig config, AdType type) {
        long current = System.currentTimeMillis();
        // A call within REQUEST_INTERVAL_MS of lastRequestTime emits false and also moves the
        // timestamp to now. For example, with lastRequestTime at 1000, calls at 3500 and then 6000
        // are both refused, because each gap is 2500 ms.
        if (lastRequestTime != -1 && current - lastRequestTime <= REQUEST_INTERVAL_MS) {
            this.lastRequestTime = current;
            return Observable.just(false);
        }

        return requestBid(request, config).N1(new Function<AdResponses.AdResponse, ObservableSource<? extends Boolean>>() {
            @Override
            public ObservableSource<? extends Boolean> apply(AdResponses.AdResponse response) throws Exception {
                // Any storage or encryption failure is swallowed, so a request that reaches this
                // point always emits true. A successful preload does not update lastRequestTime.
                try {
                    if (response != null) {
                        String mapKey = buildMaterialKey(config.mMediaId, request.spaceId, type);
                        // The whole response is encrypted with the media key from character 32
                        // onward. It is stored even when it has no ads, while track ids are saved
                        // only when ads exist.
                        storage.put(mapKey, CryptoUtils.encrypt(
                                response.toByteArray(), config.mMediaKey.substring(32)));

                        if (response.getAdsCount() > 0) {
                            List<AdResponses.SdkAd> sdkAdList = response.getAdsList();
                            List<String> spaceIdList = new ArrayList<>();
                            for (AdResponses.SdkAd sdkAd : sdkAdList) {
                                spaceIdList.add(sdkAd.getTrackId());
                            }
                            saveAdIds(spaceIdList, request, config, type);
                        }
                    }
                } catch (Throwable e) {
                }
                return Observable.just(true);
            }
        });
    }

    public Observable<List<AdInfo>> fetchAds(AdRequest request, TapAdConfig config, AdType type) {
        return requestBid(request, config).N1(new Function<AdResponses.AdResponse, ObservableSource<? extends List<AdInfo>>>() {
            @Override
            public ObservableSource<? extends List<AdInfo>> apply(AdResponses.AdResponse response) throws Exception {
                // Set on every response, so a preload within REQUEST_INTERVAL_MS after a fetch is
                // refused.
                lastRequestTime = System.currentTimeMillis();
                if (response != null) {
                    String mapKey = buildMaterialKey(config.mMediaId, request.spaceId, type);
                    storage.put(mapKey, CryptoUtils.encrypt(
                            response.toByteArray(), config.mMediaKey.substring(32)));

                    // Fresh ads are returned without the expiry and exposure filtering that
                    // loadAds applies to stored ads.
                    if (response.getAdsCount() > 0) {
                        List<AdInfo> sdkAds = new ArrayList<>();
                        List<String> spaceIds = new ArrayList<>();
                        for (AdResponses.SdkAd sdkAd : response.getAdsList()) {
                            spaceIds.add(sdkAd.getTrackId());
                            sdkAds.add(new AdInfo(sdkAd, new TrackBackData(
                                    response.getRequestId(), response.getTrackBackInfo(), request.spaceId)));
                        }
                        saveAdIds(spaceIds, request, config, type);
                        return Observable.just(sdkAds);
                    }
                }
                // Reached when the response has no ads; the material entry has still been
                // overwritten above.
                return Observable.just(cachedAds);
            }
        });
    }

    /**
     * Serves ads from storage first: it decrypts and parses the material entry, filters it, and
     * emits the result. The network is used only when that result is empty.
     */
    public Observable<List<AdInfo>> loadAds(AdRequest request, TapAdConfig config, AdType type) {
        return Observable.create(new ObservableOnSubscribe<List<AdInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<AdInfo>> emitter) {
                AdResponses.AdResponse response = null;
                try {
                    String mapKey = buildMaterialKey(config.mMediaId, request.spaceId, type);
                    // A missing entry or any decrypt or parse failure leaves response as null, so
                    // the cachedAds fallback below is used.
                    response = AdResponses.AdResponse.parseFrom(
                            CryptoUtils.decrypt(storage.get(mapKey), config.mMediaKey.substring(32)));
                } catch (Exception e) {
                }

                List<AdInfo> adInfo = cachedAds;
                if (response != null && response.getAdsCount() > 0) {
                    List<AdResponses.SdkAd> sdkAds = response.getAdsList();
                    try {
                        // When filtering throws, for example because ads have expired or all have
                        // been exposed, adInfo keeps the cachedAds fallback.
                        adInfo = filterExposedAds(sdkAds, request, config, type, response);
                    } catch (Exception e) {
                    }
                }
                emitter.onNext(adInfo);
                emitter.onComplete();
            }
        }).N1(new Function<List<AdInfo>, ObservableSource<? extends List<AdInfo>>>() {
            @Override
            public ObservableSource<? extends List<AdInfo>> apply(List<AdInfo> value) throws Exception {
                // An empty list, from a missing, expired or fully exposed cache, triggers a fresh
                // fetchAds request.
                if (value.size() == 0) {
                    return fetchAds(request, config, type);
                }
                return Observable.just(value);
            }
        });
    }
}
