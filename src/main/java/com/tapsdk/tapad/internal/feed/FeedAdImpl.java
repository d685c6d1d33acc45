/*
 * Implements the feed ad contract for one AdInfo: getters expose its material, app and compliance
 * fields with empty-string fallbacks, click listeners on host views report clicks and start
 * interactions, and an ApkDownloader drives the download, install or open cycle whose callbacks
 * are forwarded to an optional TapAppDownloadListener. registerViewForInteraction wires the views,
 * asks the renderer to bind the container and stores that container as videoContainer, the key
 * into the shared videoViewMap that getAdView and every video control method read. The video
 * methods find a FeedAdVideoView only after getAdView has created or found one for that container,
 * so call registerViewForInteraction, then getAdView, then the video controls. render inflates a
 * layout chosen by the ad's express style and hands the view to the ExpressRenderListener. Install
 * checks run as RxJava subscriptions collected in disposables, which dispose() cancels before
 * releasing the video view, renderer and view tracker.
 */
package com.tapsdk.tapad.internal.feed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tapsdk.tapad.ComplianceInfo;
import com.tapsdk.tapad.R;
import com.tapsdk.tapad.TapAppDownloadListener;
import com.tapsdk.tapad.TapFeedAd;
import com.tapsdk.tapad.constants.ErrorCodeEnum;
import com.tapsdk.tapad.feed.FeedOption;
import com.tapsdk.tapad.feed.TapFeedAdView;
import com.tapsdk.tapad.internal.AdType;
import com.tapsdk.tapad.internal.ApkDownloader;
import com.tapsdk.tapad.internal.ApkDownloader.CancelDownloadAction;
import com.tapsdk.tapad.internal.ApkDownloader.DownloadCallback;
import com.tapsdk.tapad.internal.ApkDownloader.DownloadStatus;
import com.tapsdk.tapad.internal.ApkDownloader.InstallAction;
import com.tapsdk.tapad.internal.ApkDownloader.RestartDownloadAction;
import com.tapsdk.tapad.internal.ApkDownloader.StartDownloadAction;
import com.tapsdk.tapad.internal.ApkFileUtils;
import com.tapsdk.tapad.internal.config.AdInteractionHelper;
import com.tapsdk.tapad.internal.config.ExperimentManager;
import com.tapsdk.tapad.internal.feed.views.FeedAdVideoView;
import com.tapsdk.tapad.internal.volume.VolumeSettings;
import com.tapsdk.tapad.internal.interaction.InteractionHandler;
import com.tapsdk.tapad.internal.render.FeedAdRenderer;
import com.tapsdk.tapad.internal.tracker.EventTracker;
import com.tapsdk.tapad.internal.tracker.ViewTracker;
import com.tapsdk.tapad.internal.utils.ActivityUtils;
import com.tapsdk.tapad.internal.utils.MapUtils;
import com.tapsdk.tapad.internal.utils.MonitorUrlUtils;
import com.tapsdk.tapad.internal.utils.PackageUtils;
import com.tapsdk.tapad.internal.utils.TapADLogger;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.model.entities.ImageInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import o7.g_2;

/**
 * Equality and hashing use only adInfo.trackId, so two instances built for the same track count as
 * one entry in sets and map keys.
 */
public class FeedAdImpl implements TapFeedAd {

    /**
     * Passed unchanged as the third argument of renderer.bind when views are registered.
     */
    private final static int MAX_ITEM_COUNT = 30;

    /**
     * Handed to each FeedAdVideoView that getAdView creates; views already in the map keep
     * whatever settings they were given.
     */
    private final VolumeSettings volumeSettings;
    /**
     * Owned by the caller and keyed by container. A container that already has an entry reuses
     * that video view, and getAdView rebinds it to whichever ad asks for it.
     */
    private final Map<ViewGroup, FeedAdVideoView> videoViewMap;
    private final View placeholderView;
    /**
     * Used when the button interaction info has floatingLayerStyle 1: the download decision is
     * left to this handler instead of the downloader state machine.
     */
    private final FloatingDialogHandler dialogHandler;
    /**
     * May be null; the win and loss notification methods then do nothing.
     */
    private final NotificationSender notifier;
    /**
     * Consulted only on the preload path of the Activity overload of registerViewForInteraction,
     * where it replaces renderer with one built for that activity.
     */
    private final RendererProvider rendererProvider;

    private final AdInfo adInfo;
    /**
     * Not final because the preload path swaps it. bind, unbind and release all go to whichever
     * renderer is current at the time.
     */
    private FeedAdRenderer<TapFeedAd> renderer;
    /**
     * Replaced on the preload path by a reference to the container's context. Click handlers use
     * it only when the clicked view's own context does not resolve to an Activity.
     */
    private WeakReference<Context> contextRef;
    /**
     * Replaced on the preload path. Callbacks and click handlers read the field when they run, so
     * after a swap they act on the new downloader.
     */
    private ApkDownloader downloader;
    /**
     * The last container passed to registerViewForInteraction, including null; it is the only key
     * this class uses for videoViewMap.
     */
    private ViewGroup videoContainer;
    private TapAppDownloadListener downloadListener;

    //广告互动监听
    private AdInteractionListener adInteractionListener;
    /**
     * Must be set before render is called with a non-null activity, because each layout branch
     * calls onRenderSuccess on it directly. Only the null-activity failure path checks it for
     * null.
     */
    private ExpressRenderListener expressRenderListener;
    /**
     * Returned by getImageInfoList when the ad has no materialInfo. The same list instance is
     * handed to every caller.
     */
    private final List<ImageInfo> emptyImageList = new ArrayList<>();

    //注册一次监听（注册过的就无需重复执行）
    private AtomicBoolean registered = new AtomicBoolean(false);

    /**
     * Holds the install-check subscriptions from both sets of download callbacks. Once dispose()
     * has disposed it, RxJava disposes any later addition immediately, so checks started after
     * disposal never deliver.
     */
    CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Initialised in the constructor from adInfo.getDefaultOpenWebMode().
     */
    private int openWebMode = 0;

    /**
     * Entry point for hosts that draw the ad themselves and report clicks and impressions back.
     * Both methods do nothing unless the passive-support experiment value is non-zero.
     */
    private final AdClickPassiveListener passiveClickListener = new AdClickPassiveListener() {
        @Override
        public void adCreativePassiveClick() {

            // The switch is read on every click, so a change in the experiment value takes effect
            // on the next call; the default of 0 turns the listener off.
            int passiveExperimentSwitch = ExperimentManager.getInstance().get("tapfeedad_passive_native_support_switch", Integer.class, 0);
            if (passiveExperimentSwitch == 0) {
                return;
            }

            // Bails out before any reporting when no Activity can be resolved from the held
            // context, or when the ad has no button interaction info.
            Activity activity = ActivityUtils.getActivity(contextRef.get());
            if (activity == null || adInfo == null || adInfo.btnInteractionInfo == null) {
                return;
            }
            // Reports through the tracker object with click type 0 when one exists. Otherwise it
            // sends the click monitor URLs built for type 0 with the click header wrapper.
            if (adInfo.tapADTrackerObject != null) {
                adInfo.tapADTrackerObject.reportClick(0, null);
            } else {
                EventTracker.getInstance().sendMonitorUrls(MonitorUrlUtils.buildUrlsForType(adInfo.clickMonitorUrls, 0), null, adInfo.getClickMonitorHeaderListWrapper());
            }
            AdInteractionHelper helper = AdInteractionHelper.from(FeedAdImpl.this);
            // Later branches act on the AdInfo chosen by AdInteractionHelper, which may differ
            // from adInfo. The null check above applied to adInfo's button info, not to this
            // one's.
            AdInfo iInfo = AdInteractionHelper.resolveAdInfo(getAdInfo(), helper);
            // Interaction type 1 runs the local download state machine. Any other type is
            // delegated to InteractionHandler with the flag false, whereas the generic clickable
            // views pass true.
            if (iInfo.btnInteractionInfo.interactionType == 1) {

                // Status is read once so every branch below decides on the same snapshot, even if
                // the downloader changes state meanwhile.
                DownloadStatus downloadStatus = downloader.getStatus();

                // Opens the app only when nothing is downloading, material is present and the
                // package is installed. onInstalled is reported whether or not openApp succeeds; a
                // failure is only logged.
                if (downloadStatus != DownloadStatus.STARTED
                        && iInfo.materialInfo != null
                        && PackageUtils.isInstalled(activity, iInfo.appInfo.packageName)) {
                    //apk已安装并且有materialInfo
                    //应用内打开

                    boolean success = PackageUtils.openApp(activity, iInfo.appInfo.packageName);
                    if (downloadListener != null) {
                        downloadListener.onInstalled();
                    }
                    if (!success) {
                        TapADLogger.d("Feed广告 打开异常");
                    }
                } else {
                    // With floatingLayerStyle 1, the dialog handler decides what to do and the
                    // downloader is not touched here; a null handler makes the click do nothing
                    // further.
                    if (iInfo.btnInteractionInfo.floatingLayerStyle == 1) {
                        // 显示浮层
                        if (dialogHandler != null) {
                            dialogHandler.showDialog(FeedAdImpl.this);
                        }
                    } else {
                        // State machine: DEFAULT or ERROR starts a download, but only if material
                        // exists; STARTED cancels it; any other status, such as COMPLETE, installs
                        // if the APK file is still on disk and otherwise restarts the download.
                        if (downloadStatus == DownloadStatus.DEFAULT || downloadStatus == DownloadStatus.ERROR) {
                            if (iInfo.materialInfo == null) {
                                return;
                            }
                            downloader.execute(new StartDownloadAction(iInfo));
                        } else if (downloadStatus == DownloadStatus.STARTED) {
                            //取消下载
                            downloader.execute(new CancelDownloadAction());
                        } else {
                            // The file's existence distinguishes a finished download from one
                            // whose APK was removed since; only the first triggers
                            // onDownloadComplete and install.
                            File destinationApkFile = ApkFileUtils.getApkFile(activity, iInfo);
                            //下载完成后file是存在的
                            if (destinationApkFile.exists()) {
                                if (downloadListener != null) {
                                    downloadListener.onDownloadComplete();
                                }
                                downloader.execute(new InstallAction(iInfo));
                            } else {
                                downloader.execute(new RestartDownloadAction(iInfo));
                            }
                        }
                    }
                }
            } else {
                InteractionHandler.handleClick(activity, false, iInfo, downloader);
            }

        }

        // Impression counterpart of the passive click, gated by the same experiment switch. It
        // needs no Activity, so it reports even when the context is gone.
        @Override
        public void adPassiveShow() {


            int passiveExperimentSwitch = ExperimentManager.getInstance().get("tapfeedad_passive_native_support_switch", Integer.class, 0);
            if (passiveExperimentSwitch == 0) {
                return;
            }

            // The tracker path is used only when the tracker object, its impressionTracker and
            // that tracker's enabled flag are all present. Otherwise the view monitor URLs are
            // sent as given.
            if (adInfo.tapADTrackerObject != null && adInfo.tapADTrackerObject.impressionTracker != null && adInfo.tapADTrackerObject.impressionTracker.enabled) {
                adInfo.tapADTrackerObject.impressionTracker.reportImpression(null);
            } else {
                EventTracker.getInstance().sendMonitorUrls(adInfo.viewMonitorUrls, null, adInfo.getViewMonitorHeaderListWrapper());
            }

        }
    };

    /**
     * Read once at construction; later experiment changes do not affect an existing instance.
     */
    private final boolean preloadEnabled;
    /**
     * Created afresh for each non-null container registration, then given to video views that
     * getAdView creates later. dispose() releases the current one.
     */
    private ViewTracker viewTracker = null;
    /**
     * Stored so that getAdView can attach it to video views created after setVideoAdListener was
     * called.
     */
    private VideoAdListener videoAdListener = null;

    /**
     * Keeps the given context reference and builds a downloader whose callbacks forward to
     * downloadListener. No views are touched until registration or render.
     */
    public FeedAdImpl(AdInfo adInfo,
                      WeakReference<Context> contextRef,
                      FeedAdRenderer<TapFeedAd> renderer,
                      Map<ViewGroup, FeedAdVideoView> videoViewMap,
                      VolumeSettings volumeSettings,
                      FloatingDialogHandler dialogHandler,
                      NotificationSender notifier,
                      RendererProvider rendererProvider) {
        // Preload is on only when the experiment value equals exactly 1; the default is 0, so
        // preload is off when the key is absent.
        preloadEnabled = ExperimentManager.getInstance().get("tapfeedad_preload_support_switch", Integer.class, 0) == 1;

        this.adInfo = adInfo;
        this.contextRef = contextRef;
        this.volumeSettings = volumeSettings;
        // Built from whatever context the reference holds at construction.
        placeholderView = new View(contextRef.get());
        this.renderer = renderer;
        this.videoViewMap = videoViewMap;
        this.dialogHandler = dialogHandler;
        this.notifier = notifier;
        this.rendererProvider = rendererProvider;

        // The callbacks read downloadListener each time they fire, so a listener set after
        // construction still receives every later event.
        this.downloader = new ApkDownloader(contextRef.get(), new DownloadCallback() {
            @Override
            public void onInstallStateChanged() {
                // Reports onInstalled only when a listener and material exist. The installed check
                // runs on the scheduler from Schedulers.c() and the result is delivered on the
                // Android main thread.
                if (downloadListener != null && adInfo != null && adInfo.materialInfo != null) {
                    Disposable disposable = Observable.create(new ObservableOnSubscribe<Boolean>() {
                        @Override
                        public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                            // Status is read when the subscription runs, so a download that is
                            // STARTED by then suppresses the installed report even if the package
                            // is present.
                            DownloadStatus curStatus = downloader.getStatus();
                            try {
                                emitter.onNext(curStatus != DownloadStatus.STARTED && PackageUtils.isInstalled(FeedAdImpl.this.contextRef.get(), adInfo.appInfo.packageName));
                                emitter.onComplete();
                            } catch (Exception e) {
                                emitter.onError(e);
                            }
                        }
                    }).subscribeOn(Schedulers.c()).observeOn(AndroidSchedulers.mainThread()).subscribe(new g_2<Boolean>() {
                        // Errors from the check go to the empty error consumer below, so a failed
                        // check produces no callback at all.
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            if (aBoolean && downloadListener != null) {
                                downloadListener.onInstalled();
                            }
                        }
                    }, new g_2<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                        }
                    });
                    // Registered so dispose() can cancel a check that has not delivered yet.
                    disposables.add(disposable);
                }
            }

            @Override
            public void onProgress(int progress) {
                if (downloadListener != null) {
                    downloadListener.onUpdateDownloadProgress(progress);
                }
            }

            // Cancellation is not forwarded; the listener learns of it only through later status
            // replays in setDownloadListener.
            @Override
            public void onDownloadCancel() {

            }

            // Forwards the start first, then checks whether the package is already installed and,
            // if so, also reports onInstalled. Unlike the install-state check, this one does not
            // look at the download status.
            @Override
            public void onDownloadStart() {
                if (downloadListener != null) {
                    downloadListener.onDownloadStart();
                    Disposable disposable = Observable.create(new ObservableOnSubscribe<Boolean>() {
                        @Override
                        public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                            try {
                                emitter.onNext(adInfo.materialInfo != null && PackageUtils.isInstalled(FeedAdImpl.this.contextRef.get(), adInfo.appInfo.packageName));
                                emitter.onComplete();
                            } catch (Exception e) {
                                emitter.onError(e);
                            }
                        }
                    }).subscribeOn(Schedulers.c()).observeOn(AndroidSchedulers.mainThread()).subscribe(new g_2<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            if (aBoolean && downloadListener != null) {
                                downloadListener.onInstalled();
                            }
                        }
                    }, new g_2<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                        }
                    });
                    disposables.add(disposable);
                }
            }

            // Installation is requested before the listener hears of completion, so install may
            // already be under way when onDownloadComplete arrives.
            @Override
            public void onDownloadComplete() {
                downloader.execute(new InstallAction(adInfo));
                if (downloadListener != null) {
                    downloadListener.onDownloadComplete();
                }
            }

            @Override
            public void onDownloadError() {
                if (downloadListener != null) {
                    downloadListener.onDownloadError();
                }
            }
        });

        openWebMode = adInfo.getDefaultOpenWebMode();
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public AdInteractionListener getAdInteractionListener() {
        return adInteractionListener;
    }

    @Override
    public void closeDownloadFloatingDialog() {
        // Delegates to the dialog handler with this ad so the handler can identify which floating
        // layer to close.
        dialogHandler.closeDialog(this);
    }

    /**
     * Muting needs a video view mapped to the current container that actually holds a video;
     * otherwise the call is a no-op.
     */
    @Override
    public void closeVideoVolume() {
        FeedAdVideoView adVideoView = videoViewMap.get(videoContainer);
        if (adVideoView == null) return;
        if (!adVideoView.hasVideo()) return;
        adVideoView.mute();
    }

    /**
     * Cancels pending install checks first so none can call back during teardown, then releases
     * the video view, unbinds and releases the renderer, and finally the view tracker. The video
     * view stays in the shared map.
     */
    @Override
    public void dispose() {
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }

        if (renderer != null) {
            // Errors from releasing the video view are swallowed so that the renderer and tracker
            // are still released.
            try {
                FeedAdVideoView adVideoView = videoViewMap.get(videoContainer);
                if (adVideoView != null) {
                    adVideoView.release();
                }
            } catch (Throwable th) {
                //ignored
            }
            renderer.unbind(videoContainer);
            renderer.release();
        }
        if (viewTracker != null) {
            viewTracker.release();
        }
    }

    /**
     * Two ads are equal when their trackIds are equal. Calling equals on the other ad's trackId
     * means it must be non-null, or a NullPointerException is thrown.
     */
    @Override
    public boolean equals(Object o) {

        if (o == this) {
            return true;
        }

        if (!(o instanceof FeedAdImpl)) {
            return false;
        }

        return ((FeedAdImpl) o).adInfo.trackId.equals(adInfo.trackId);

    }


    public WeakReference<Context> getContextRef() {
        return contextRef;
    }

    @Override
    public AdClickPassiveListener getAdClickPassiveListener() {
        return passiveClickListener;
    }

    /**
     * 获取视频广告显示的View
     *
     * @return 广告视图
     */
    @Override
    public View getAdView() {
        if (contextRef.get() == null) {
            return null;
        }
        if (videoContainer == null) {
            return new View(contextRef.get());
        }

        // Looks up the container's existing video view first; only a miss creates one, configures
        // it with the listener, volume settings and tracker, and stores it under the container.
        FeedAdVideoView adVideoView = videoViewMap.get(videoContainer);
        if (adVideoView == null) {
            Activity activity = ActivityUtils.getActivity(contextRef.get());
            adVideoView = new FeedAdVideoView(activity);
            adVideoView.setVideoAdListener(videoAdListener);
            adVideoView.setVolumeSettings(volumeSettings);
            videoViewMap.put(videoContainer, adVideoView);
            adVideoView.setViewTracker(viewTracker);
        }

        // Binding happens on every call, so a video view reused from the shared map always ends up
        // showing this ad.
        adVideoView.bindAd(this);
        return adVideoView;
    }

    /**
     * 获取apk size
     *
     * @return apk size
     */
    @Override
    public String getApkSize() {
        // Returns the app size string only when appInfo exists and the emptiness check passes; any
        // other case yields an empty string, never null.
        if (adInfo.appInfo != null && MapUtils.isNotEmpty(adInfo.appInfo.appSize)) {
            return adInfo.appInfo.appSize;
        } else {
            return "";
        }
    }

    /**
     * 获取合规信息
     *
     * @return 合规信息
     */
    @Override
    public ComplianceInfo getComplianceInfo() {
        // Builds a new view object on each call that reads adInfo when its getters run. The app
        // version, developer and URL getters read appInfo directly and need it to be non-null.
        return new ComplianceInfo() {
            @Override
            public String getAdLogIconUrl() {
                // The logo URL falls back to an empty string when either the logo info or its
                // image is missing.
                if (adInfo.logoInfo == null) {
                    return "";
                }
                if (adInfo.logoInfo.logoImage == null) {
                    return "";
                }
                return adInfo.logoInfo.logoImage.imageUrl;
            }

            @Override
            public String getAppName() {
                return adInfo.materialInfo != null ? adInfo.materialInfo.title : "";
            }

            @Override
            public String getAppVersion() {
                return adInfo.appInfo.appVersion;
            }

            @Override
            public String getDeveloperName() {
                return adInfo.appInfo.appDeveloper;
            }

            @Override
            public String getFunctionDescUrl() {
                return adInfo.appInfo.appDescUrl;
            }

            @Override
            public String getPermissionUrl() {
                return adInfo.appInfo.appPermissionsLink;
            }

            @Override
            public String getPrivacyUrl() {
                return adInfo.appInfo.appPrivacyPolicy;
            }
        };
    }

    /**
     * 获取广告内容描述
     *
     * @return 内容描述
     */
    @Override
    public String getDescription() {
        // Falls back to an empty string when there is no material.
        if (adInfo.materialInfo != null) {
            return adInfo.materialInfo.description;
        } else {
            return "";
        }
    }

    /**
     * 获取应用图标url
     *
     * @return 图标url
     */
    @Override
    public String getIconUrl() {
        // Reads appInfo without a null check, so appInfo must be present; only a missing icon
        // image yields an empty string.
        return adInfo.appInfo.appIconImage != null ? adInfo.appInfo.appIconImage.imageUrl : "";
    }

    /**
     * 返回原生广告图片信息对象集合
     *
     * @return 图片信息对象集合
     */
    @Override
    public List<ImageInfo> getImageInfoList() {
        // Without material, returns the shared empty list rather than null.
        return adInfo.materialInfo != null ? adInfo.materialInfo.imageInfoList : emptyImageList;
    }

    @Override
    public int getImageMode() {
        // Unlike title and description, this reads materialInfo with no fallback, so it needs
        // material to be present.
        return adInfo.materialInfo.materialType;
    }


    /**
     * 获取交互类型
     *
     * @return 交互类型
     */
    @Override
    public int getInteractionType() {
        // Returns 0 when the ad or its button interaction info is missing.
        if (adInfo != null && adInfo.btnInteractionInfo != null) {
            return adInfo.btnInteractionInfo.interactionType;
        }
        return 0;
    }

    /**
     * 获取广告的扩展信息
     *
     * @return Map<String, Object>
     */
    @Override
    public Map<String, Object> getMediaExtraInfo() {
        return adInfo.mediaExtraInfoMap;
    }

    /**
     * 获取广告评分
     *
     * @return 广告评分
     */
    @Override
    public float getScore() {
        // Reads appInfo directly, so it must be present.
        return adInfo.appInfo.tapScore;
    }

    /**
     * 获取原生广告标题
     *
     * @return 标题
     */
    @Override
    public String getTitle() {
        // Title falls back to an empty string, as in the compliance info's app name.
        return adInfo.materialInfo != null ? adInfo.materialInfo.title : "";
    }

    public ApkDownloader getDownloader() {
        return downloader;
    }

    @Override
    public int hashCode() {

        // Hashes the same single field that equals compares, keeping the two consistent.
        return Objects.hash(adInfo.trackId);
    }

    public View getVideoContainer() {
        return videoContainer;
    }

    public TapAppDownloadListener getDownloadListener() {
        return this.downloadListener;
    }

    public boolean isPreloadEnabled() {
        return this.preloadEnabled;
    }

    @Override
    public void openVideoVolume() {
        FeedAdVideoView adVideoView = videoViewMap.get(videoContainer);
        if (adVideoView == null) return;
        if (!adVideoView.hasVideo()) return;
        adVideoView.unmute();
    }

    @Override
    public void registerViewForInteraction(Activity activity, ViewGroup container, List<View> clickableViewList, List<View> downloadActionViewList,
                                           List<View> descView, List<View> privacyView, List<View> permissionView,
                                           AdInteractionListener adInteractionListener) {
        // With preload on, only the first call through this overload swaps context, downloader and
        // renderer; compareAndSet makes any later or concurrent call skip to delegation. With
        // preload off, the activity argument is not used.
        if (preloadEnabled && registered.compareAndSet(false, true)) {
            // The context now comes from the container, so the container must be non-null on this
            // path.
            this.contextRef = new WeakReference<>(container.getContext());
            // Replaces the downloader built in the constructor with a new one whose callbacks
            // behave the same way but read the replaced context reference.
            this.downloader = new ApkDownloader(this.contextRef.get(), new DownloadCallback() {
                @Override
                public void onInstallStateChanged() {
                    if (downloadListener != null && adInfo != null && adInfo.materialInfo != null) {
                        Disposable disposable = Observable.create(new ObservableOnSubscribe<Boolean>() {
                            @Override
                            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                                DownloadStatus curStatus = downloader.getStatus();
                                try {
                                    emitter.onNext(curStatus != DownloadStatus.STARTED && PackageUtils.isInstalled(contextRef.get(), adInfo.appInfo.packageName));
                                    emitter.onComplete();
                                } catch (Exception e) {
                                    emitter.onError(e);
                                }
                            }
                        }).subscribeOn(Schedulers.c()).observeOn(AndroidSchedulers.mainThread()).subscribe(new g_2<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                if (aBoolean && downloadListener != null) {
                                    downloadListener.onInstalled();
                                }
                            }
                        }, new g_2<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                            }
                        });
                        disposables.add(disposable);
                    }
                }

                @Override
                public void onProgress(int progress) {
                    if (downloadListener != null) {
                        downloadListener.onUpdateDownloadProgress(progress);
                    }
                }

                @Override
                public void onDownloadCancel() {

                }

                @Override
                public void onDownloadStart() {
                    if (downloadListener != null) {
                        downloadListener.onDownloadStart();
                        Disposable disposable = Observable.create(new ObservableOnSubscribe<Boolean>() {
                            @Override
                            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                                try {
                                    emitter.onNext(adInfo.materialInfo != null && PackageUtils.isInstalled(contextRef.get(), adInfo.appInfo.packageName));
                                    emitter.onComplete();
                                } catch (Exception e) {
                                    emitter.onError(e);
                                }
                            }
                        }).subscribeOn(Schedulers.c()).observeOn(AndroidSchedulers.mainThread()).subscribe(new g_2<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                if (aBoolean && downloadListener != null) {
                                    downloadListener.onInstalled();
                                }
                            }
                        }, new g_2<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                            }
                        });
                        disposables.add(disposable);
                    }
                }

                @Override
                public void onDownloadComplete() {
                    downloader.execute(new InstallAction(adInfo));
                    if (downloadListener != null) {
                        downloadListener.onDownloadComplete();
                    }
                }

                @Override
                public void onDownloadError() {
                    if (downloadListener != null) {
                        downloadListener.onDownloadError();
                    }
                }
            });
            // Renderer is rebuilt for the given activity before delegation, so the bind that
            // follows uses the new renderer.
            this.renderer = rendererProvider.createRenderer(activity);
        }
        // Both paths end here, so view wiring, renderer binding and tracker setup run for every
        // call.
        registerViewForInteraction(container, clickableViewList, downloadActionViewList, descView, privacyView, permissionView, adInteractionListener);
    }

    /**
     * 绑定视图
     *
     * @param container                容器
     * @param clickableViewList        可点击的 view(即除下载区域外可点击区域)
     * @param downloadActionViewList   下载区域，可为 null
     * @param descView                 应用详情界面区域，可为 null
     * @param privacyView              隐私协议界面区域，可为 null
     * @param permissionView           权限界面区域，可为 null
     * @param adInteractionListener 广告交互监听
     */
    @Override
    public void registerViewForInteraction(ViewGroup container, List<View> clickableViewList, List<View> downloadActionViewList,
                                           List<View> descView, List<View> privacyView, List<View> permissionView,
                                           AdInteractionListener adInteractionListener) {
        // A null argument leaves the previously stored listener in place. The click listeners
        // below capture this parameter, not the field, so views registered with null report no
        // onAdClicked or onAdCreativeClick.
        if (adInteractionListener != null) {
            this.adInteractionListener = adInteractionListener;
        }

        if (clickableViewList != null) {
            // setOnClickListener replaces any earlier listener, so registering the same view again
            // rebinds it to this ad.
            for (final View clickableView : clickableViewList) {
                clickableView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tracking and click handling need viewInteractionInfo. The host listener
                        // is still told of the click when that info or the Activity is missing.
                        if (adInfo != null && adInfo.viewInteractionInfo != null) {
                            // 为广告加埋点
                            Activity activity = ActivityUtils.getActivity(v.getContext());
                            if (activity == null) {
                                activity = ActivityUtils.getActivity(contextRef.get());
                            }
                            if (activity != null) {
                                // 上报点击
                                if (adInfo.tapADTrackerObject != null) {
                                    // Reports through the tracker object with click type 3.
                                    // Otherwise it sends the click monitor URLs together with the
                                    // view interaction info.
                                    adInfo.tapADTrackerObject.reportClick(3, null);
                                } else {
                                    EventTracker.getInstance().sendInteractionMonitorUrls(adInfo.clickMonitorUrls,
                                            adInfo.viewInteractionInfo,
                                            adInfo.getClickMonitorHeaderListWrapper());
                                }
                                // The flag true marks these as generic clicks; unlike the passive
                                // path, adInfo is used as is rather than resolved through
                                // AdInteractionHelper.
                                InteractionHandler.handleClick(activity, true, adInfo, downloader);
                            }
                        }
                        if (adInteractionListener != null) {
                            adInteractionListener.onAdClicked(clickableView, FeedAdImpl.this);
                        }
                    }
                });
            }
        }


        // 下载按钮单独处理
        if (downloadActionViewList != null) {
            // Download views always send the click monitor URLs directly, even when a tracker
            // object exists. They then run the same status-driven state machine as the passive
            // path, without the experiment switch.
            for (View downloadActionView : downloadActionViewList) {
                downloadActionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 为广告加埋点
                        Activity activity = ActivityUtils.getActivity(v.getContext());
                        if (activity == null) {
                            activity = ActivityUtils.getActivity(contextRef.get());
                        }
                        if (activity != null && adInfo != null && adInfo.btnInteractionInfo != null) {
                            EventTracker.getInstance().sendMonitorUrls(MonitorUrlUtils.buildUrls(adInfo.clickMonitorUrls),
                                    null,
                                    adInfo.getClickMonitorHeaderListWrapper());

                            if (adInfo.btnInteractionInfo.interactionType == 1) {

                                DownloadStatus downloadStatus = downloader.getStatus();

                                // Opening the installed app wins over any download action as long
                                // as no download is in progress.
                                if (downloadStatus != DownloadStatus.STARTED
                                        && adInfo.materialInfo != null
                                        && PackageUtils.isInstalled(activity, adInfo.appInfo.packageName)) {
                                    //apk已安装并且有materialInfo
                                    //应用内打开

                                    boolean success = PackageUtils.openApp(activity, adInfo.appInfo.packageName);
                                    if (downloadListener != null) {
                                        downloadListener.onInstalled();
                                    }
                                    if (!success) {
                                        TapADLogger.d("Feed广告 打开异常");
                                    }
                                } else {
                                    if (adInfo.btnInteractionInfo.floatingLayerStyle == 1) {
                                        // 显示浮层
                                        if (dialogHandler != null) {
                                            dialogHandler.showDialog(FeedAdImpl.this);
                                        }
                                    } else {
                                        // Without material, a DEFAULT or ERROR status leaves the
                                        // click with no download action.
                                        if (downloadStatus == DownloadStatus.DEFAULT || downloadStatus == DownloadStatus.ERROR) {
                                            if (adInfo.materialInfo != null) {
                                                downloader.execute(new StartDownloadAction(adInfo));
                                            }
                                        } else if (downloadStatus == DownloadStatus.STARTED) {
                                            //取消下载
                                            downloader.execute(new CancelDownloadAction());
                                        } else {
                                            File destinationApkFile = ApkFileUtils.getApkFile(activity, adInfo);
                                            //下载完成后file是存在的
                                            if (destinationApkFile.exists()) {
                                                if (downloadListener != null) {
                                                    downloadListener.onDownloadComplete();
                                                }
                                                downloader.execute(new InstallAction(adInfo));
                                            } else {
                                                downloader.execute(new RestartDownloadAction(adInfo));
                                            }
                                        }
                                    }
                                }
                            } else {
                                InteractionHandler.handleClick(activity, false, adInfo, downloader);
                            }
                        }
                        // The creative-click callback fires whenever a listener was passed, even
                        // if no Activity was resolved and nothing else happened.
                        if (adInteractionListener != null) {
                            adInteractionListener.onAdCreativeClick(v, FeedAdImpl.this);
                        }
                    }
                });
            }
        }

            // The description, permission and privacy views, the renderer binding and the
            // container setup run whether or not downloadActionViewList is null.
            if (descView != null) {
                // Opens the app description URL; nothing happens without an Activity or appInfo.
                for (final View clickableView : descView) {
                    clickableView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Activity activity = ActivityUtils.getActivity(v.getContext());
                            if (activity == null) {
                                activity = ActivityUtils.getActivity(contextRef.get());
                            }
                            if (activity != null && adInfo != null && adInfo.appInfo != null) {
                                InteractionHandler.openUrl(activity, adInfo.appInfo.appDescUrl, adInfo);
                            }

                        }
                    });
                }
            }
            // Opens the permissions link through InteractionHandler with the same guards as the
            // description views.
            if (permissionView != null) {
                for (final View clickableView : permissionView) {
                    clickableView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Activity activity = ActivityUtils.getActivity(v.getContext());
                            if (activity == null) {
                                activity = ActivityUtils.getActivity(contextRef.get());
                            }
                            if (activity != null && adInfo != null && adInfo.appInfo != null) {
                                InteractionHandler.openUrl(activity, adInfo.appInfo.appPermissionsLink, adInfo);
                            }
                        }
                    });
                }
            }
            // Opens the privacy policy URL with the same guards.
            if (privacyView != null) {
                for (final View clickableView : privacyView) {
                    clickableView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Activity activity = ActivityUtils.getActivity(v.getContext());
                            if (activity == null) {
                                activity = ActivityUtils.getActivity(contextRef.get());
                            }
                            if (activity != null && adInfo != null && adInfo.appInfo != null) {
                                InteractionHandler.openUrl(activity, adInfo.appInfo.appPrivacyPolicy, adInfo);
                            }
                        }
                    });
                }
            }

            if (permissionView != null) {
                for (final View clickableView : permissionView) {
                    clickableView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Activity activity = ActivityUtils.getActivity(v.getContext());
                            if (activity == null) {
                                activity = ActivityUtils.getActivity(contextRef.get());
                            }
                            if (activity != null && adInfo != null && adInfo.appInfo != null) {
                                InteractionHandler.openUrl(activity, adInfo.appInfo.appPermissionsLink, adInfo);
                            }
                        }
                    });
                }
            }

            // 注册View
            if (renderer != null) {
                // Binding happens before videoContainer is updated; when renderer is null the
                // views are still wired but nothing is bound.
                renderer.bind(container, this, MAX_ITEM_COUNT);
            }

            // Overwritten even when container is null. The video control methods then look up the
            // null key and usually find no view.
            videoContainer = container;

            if (container != null) {
                // A fresh tracker per registration; only video views created by later getAdView
                // calls receive it.
                viewTracker = new ViewTracker(container);
                // The impression tracker is set only when the ad has a tracker object.
                if (adInfo.tapADTrackerObject != null) {
                    viewTracker.setImpressionTracker(adInfo.tapADTrackerObject.impressionTracker);
                }
            }
    }

    @Override
    public void render(Activity activity, FeedOption feedOption) {
        // A null activity ends the call after reporting COMMON_PARAM_INTERERROR to the render
        // listener, if one is set.
        if (activity == null) {
            if (expressRenderListener != null) {
                expressRenderListener.onRenderFail(null, this, ErrorCodeEnum.COMMON_PARAM_INTERERROR.getCode(), "context 为空");
            }
            return;
        }
        List<View> clickViewList = new ArrayList<>();
        TapFeedAdView feedAdView;
        // Each style string picks its own layout. getExpressFeedAdStyle must not return null,
        // since switching on a null String throws a NullPointerException.
        switch (adInfo.getExpressFeedAdStyle()) {
            case "feed_image_text_default":
                // Inflated without a parent, so the host attaches the view itself. Each branch
                // binds the ad, sets two click views and reports success in the same order.
                feedAdView = (TapFeedAdView) LayoutInflater.from(activity).inflate(R.layout.j0, null);
                feedAdView.bind(this, feedOption, expressRenderListener, videoAdListener);
                clickViewList.add(feedAdView.getPrimaryClickView());
                clickViewList.add(feedAdView.getSecondaryClickView());
                feedAdView.setClickViews(clickViewList);
                expressRenderListener.onRenderSuccess(feedAdView);
                break;
            case "feed_mini_image_text_default":
                feedAdView = (TapFeedAdView) LayoutInflater.from(activity).inflate(R.layout.m0, null);
                feedAdView.bind(this, feedOption, expressRenderListener, videoAdListener);
                clickViewList.add(feedAdView.getPrimaryClickView());
                clickViewList.add(feedAdView.getSecondaryClickView());
                // The mini and float styles hide the extra view; the image-text and score styles
                // leave it as the layout defines it.
                feedAdView.setExtraViewVisibility(View.GONE);
                feedAdView.setClickViews(clickViewList);
                expressRenderListener.onRenderSuccess(feedAdView);
                break;
            case "feed_mini_image_text_score":
                feedAdView = (TapFeedAdView) LayoutInflater.from(activity).inflate(R.layout.n0, null);
                feedAdView.bind(this, feedOption, expressRenderListener, videoAdListener);
                clickViewList.add(feedAdView.getPrimaryClickView());
                clickViewList.add(feedAdView.getSecondaryClickView());
                feedAdView.setExtraViewVisibility(View.GONE);
                feedAdView.setClickViews(clickViewList);
                expressRenderListener.onRenderSuccess(feedAdView);
                break;
            case "feed_mini_text_image_default":
                feedAdView = (TapFeedAdView) LayoutInflater.from(activity).inflate(R.layout.o0, null);
                feedAdView.bind(this, feedOption, expressRenderListener, videoAdListener);
                clickViewList.add(feedAdView.getPrimaryClickView());
                clickViewList.add(feedAdView.getSecondaryClickView());
                feedAdView.setExtraViewVisibility(View.GONE);
                feedAdView.setClickViews(clickViewList);
                expressRenderListener.onRenderSuccess(feedAdView);
                break;
            case "feed_mini_text_image_score":
                feedAdView = (TapFeedAdView) LayoutInflater.from(activity).inflate(R.layout.p0, null);
                feedAdView.bind(this, feedOption, expressRenderListener, videoAdListener);
                clickViewList.add(feedAdView.getPrimaryClickView());
                clickViewList.add(feedAdView.getSecondaryClickView());
                feedAdView.setExtraViewVisibility(View.GONE);
                feedAdView.setClickViews(clickViewList);
                expressRenderListener.onRenderSuccess(feedAdView);
                break;
            case "feed_text_float_default":
                feedAdView = (TapFeedAdView) LayoutInflater.from(activity).inflate(R.layout.q0, null);
                feedAdView.bind(this, feedOption, expressRenderListener, videoAdListener);
                clickViewList.add(feedAdView.getPrimaryClickView());
                clickViewList.add(feedAdView.getSecondaryClickView());
                feedAdView.setExtraViewVisibility(View.GONE);
                feedAdView.setClickViews(clickViewList);
                expressRenderListener.onRenderSuccess(feedAdView);
                break;
            case "feed_text_float_only":
                feedAdView = (TapFeedAdView) LayoutInflater.from(activity).inflate(R.layout.r0, null);
                feedAdView.bind(this, feedOption, expressRenderListener, videoAdListener);
                clickViewList.add(feedAdView.getPrimaryClickView());
                clickViewList.add(feedAdView.getSecondaryClickView());
                feedAdView.setExtraViewVisibility(View.GONE);
                feedAdView.setClickViews(clickViewList);
                expressRenderListener.onRenderSuccess(feedAdView);
                break;
            case "feed_text_float_score":
                feedAdView = (TapFeedAdView) LayoutInflater.from(activity).inflate(R.layout.s0, null);
                feedAdView.bind(this, feedOption, expressRenderListener, videoAdListener);
                clickViewList.add(feedAdView.getPrimaryClickView());
                clickViewList.add(feedAdView.getSecondaryClickView());
                feedAdView.setExtraViewVisibility(View.GONE);
                feedAdView.setClickViews(clickViewList);
                expressRenderListener.onRenderSuccess(feedAdView);
                break;
            case "feed_image_text_score":
                feedAdView = (TapFeedAdView) LayoutInflater.from(activity).inflate(R.layout.l0, null);
                feedAdView.bind(this, feedOption, expressRenderListener, videoAdListener);
                clickViewList.add(feedAdView.getPrimaryClickView());
                clickViewList.add(feedAdView.getSecondaryClickView());
                feedAdView.setClickViews(clickViewList);
                expressRenderListener.onRenderSuccess(feedAdView);
                break;
            case "feed_image_text_download":
                feedAdView = (TapFeedAdView) LayoutInflater.from(activity).inflate(R.layout.k0, null);
                feedAdView.bind(this, feedOption, expressRenderListener, videoAdListener);
                // The download styles register the alternate pair of click views instead of the
                // primary and secondary ones.
                clickViewList.add(feedAdView.getAltPrimaryClickView());
                clickViewList.add(feedAdView.getAltSecondaryClickView());
                feedAdView.setClickViews(clickViewList);
                expressRenderListener.onRenderSuccess(feedAdView);
                break;
            case "feed_text_image_download_1":
                feedAdView = (TapFeedAdView) LayoutInflater.from(activity).inflate(R.layout.u0, null);
                feedAdView.bind(this, feedOption, expressRenderListener, videoAdListener);
                clickViewList.add(feedAdView.getAltPrimaryClickView());
                clickViewList.add(feedAdView.getAltSecondaryClickView());
                feedAdView.setClickViews(clickViewList);
                expressRenderListener.onRenderSuccess(feedAdView);
                break;
            case "feed_text_image_download_2":
                feedAdView = (TapFeedAdView) LayoutInflater.from(activity).inflate(R.layout.v0, null);
                feedAdView.bind(this, feedOption, expressRenderListener, videoAdListener);
                clickViewList.add(feedAdView.getAltPrimaryClickView());
                clickViewList.add(feedAdView.getAltSecondaryClickView());
                feedAdView.setClickViews(clickViewList);
                expressRenderListener.onRenderSuccess(feedAdView);
                break;
            case "feed_text_image_score":
                feedAdView = (TapFeedAdView) LayoutInflater.from(activity).inflate(R.layout.w0, null);
                feedAdView.bind(this, feedOption, expressRenderListener, videoAdListener);
                clickViewList.add(feedAdView.getPrimaryClickView());
                clickViewList.add(feedAdView.getSecondaryClickView());
                feedAdView.setClickViews(clickViewList);
                expressRenderListener.onRenderSuccess(feedAdView);
                break;
            // Any unlisted style string falls back to this layout with the primary and secondary
            // click views.
            default:
                feedAdView = (TapFeedAdView) LayoutInflater.from(activity).inflate(R.layout.t0, null);
                feedAdView.bind(this, feedOption, expressRenderListener, videoAdListener);
                clickViewList.add(feedAdView.getPrimaryClickView());
                clickViewList.add(feedAdView.getSecondaryClickView());
                feedAdView.setClickViews(clickViewList);
                expressRenderListener.onRenderSuccess(feedAdView);
                break;
        }
    }

    @Override
    public void render(FeedOption feedOption) {
        // When the held context no longer resolves to an Activity, the overload above reports the
        // render failure.
        Activity activity = ActivityUtils.getActivity(contextRef.get());
        render(activity, feedOption);
    }

    @Override
    public void sendLossNotification(Map<String, Object> extra) {
        // Reports a lost auction for a native feed ad with isWin false; a null notifier makes this
        // a no-op.
        if (notifier != null) {
            notifier.sendNotification(
                    AdType.NativeFeedAd,
                    false,
                    adInfo,
                    extra);
        }
    }

    @Override
    public void sendWinNotification(Map<String, Object> extra) {
        // Same as the loss path but with isWin true.
        if (notifier != null) {
            notifier.sendNotification(
                    AdType.NativeFeedAd,
                    true,
                    adInfo,
                    extra);
        }
    }

    /**
     * 设置应用下载监听
     *
     * @param appDownloadListener 下载监听：不可为null {@link TapAppDownloadListener}
     */
    @Override
    public void setDownloadListener(TapAppDownloadListener appDownloadListener) {
        // A null listener is ignored and the previous one is kept.
        if (appDownloadListener == null) {
            return;
        }
        downloadListener = appDownloadListener;
        // Replays the current state at once so a late listener starts in sync. An installed
        // package takes precedence over any download status, and STARTED also replays the current
        // progress.
        DownloadStatus curStatus = downloader.getStatus();
        if (downloader.isInstalled()) {
            downloadListener.onInstalled();
        } else if (curStatus.equals(DownloadStatus.DEFAULT)) {
            downloadListener.onIdle();
        } else if (curStatus.equals(DownloadStatus.ERROR)) {
            downloadListener.onDownloadError();
        } else if (curStatus.equals(DownloadStatus.STARTED)) {
            downloadListener.onDownloadStart();
            final int progress = downloader.getProgress();
            downloadListener.onUpdateDownloadProgress(progress);
        } else if (curStatus.equals(DownloadStatus.COMPLETE)) {
            downloadListener.onDownloadComplete();
        }

    }

    /**
     * 原生广告视图创建成功后展示异回调 {@link ExpressRenderListener}
     *
     * @param expressRenderListener 交互回调
     */
    @Override
    public void setExpressRenderListener(ExpressRenderListener expressRenderListener) {
        this.expressRenderListener = expressRenderListener;
    }

    /**
     * 设置广告的视频播放回调
     *
     * @param videoAdListener：视频播放监听
     */
    @Override
    public void setVideoAdListener(VideoAdListener videoAdListener) {
        // Stored for video views created later and, if the current container already has a video
        // view, applied to it straight away.
        this.videoAdListener = videoAdListener;
        FeedAdVideoView adVideoView = videoViewMap.get(this.videoContainer);
        if (adVideoView == null) return;
        adVideoView.setVideoAdListener(this.videoAdListener);
    }

    /**
     * 设置接管广告视频自控模式
     *
     * @param isVideoSelfControlled 是否接管广告的视频播放
     */
    @Override
    public void setVideoPlaySelfController(boolean isVideoSelfControlled) {
        // A no-op until a video view exists for the current container.
        FeedAdVideoView adVideoView = videoViewMap.get(this.videoContainer);
        if (adVideoView == null) return;
        adVideoView.setVideoPlaySelfController(isVideoSelfControlled);
    }

    @Override
    public void setVolumeVisible(boolean visible) {
        // Needs both a mapped video view and an actual video, like the mute methods.
        FeedAdVideoView adVideoView = videoViewMap.get(this.videoContainer);
        if (adVideoView == null) return;
        if (!adVideoView.hasVideo()) return;
        adVideoView.setVolumeVisible(visible);
    }

    @Override
    public void startVideoPlay() {
        FeedAdVideoView adVideoView = videoViewMap.get(this.videoContainer);
        if (adVideoView == null) return;
        if (!adVideoView.hasVideo()) return;

        // The paused flag is cleared before resuming, so the view is allowed to keep playing
        // afterwards.
        adVideoView.setPlaybackPaused(false);// 准许播放
        adVideoView.resumePlay();
    }

    @Override
    public void stopVideoPlay() {
        FeedAdVideoView adVideoView = videoViewMap.get(this.videoContainer);
        if (adVideoView == null) return;
        if (!adVideoView.hasVideo()) return;
        // Sets the paused flag before pausing, so the view stays paused until startVideoPlay
        // clears it.
        adVideoView.setPlaybackPaused(true);// 停止播放
        adVideoView.pausePlay();
    }

    /**
     * Receives this ad when the download floating layer is to be shown or closed; both calls pass
     * the same instance so one handler can match them.
     */
    public interface FloatingDialogHandler {
        void showDialog(TapFeedAd ad);

        void closeDialog(TapFeedAd ad);
    }

    public interface NotificationSender {
        /**
         * isWin is true for win and false for loss; extra is passed through from the caller
         * unchanged.
         */
        void sendNotification(AdType type, boolean isWin, AdInfo adInfo, Map<String, Object> extra);
    }

    public interface RendererProvider {
        /**
         * Called only on the preload path of registration, with the activity the host passed in.
         */
        FeedAdRenderer<TapFeedAd> createRenderer(Activity activity);
    }
}
