/*
 * Bridges a Cocos game's JavaScript and the Android host in both directions. The static forwarders
 * pass each call to the Delegate installed by setup. Until one is installed they do nothing, or
 * return an empty string or false. The on* methods go the other way: each builds a call on
 * window.SelbezaJsb as JavaScript source text and hands it to callJSInternal, which posts it to
 * the GL thread for evaluation. setup must run before any on* method, because those use the stored
 * activity without a null check.
 */
package com.selbeza.creator.bind;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class SelbezaJsb {
    /**
     * Host operations the forwarders delegate to; setup supplies the one implementation, and each
     * forwarder calls the method of the same name.
     */
    public interface Delegate {
        // jni
        void playBGM(String gid, boolean loop);
        void playBGMV2(String gid, boolean loop, float volume);
        void pauseBGM();
        void resumeBGM();
        void stopBGM();
        void setVolume(float volume);
        void writeMemory(String key, String val);
        String readMemory(String key);
        boolean isTablet();
        void makeLog(String msg);
        void quitGame();
        void registerAccelerationSensor();
        void unregisterAccelerationSensor();
        void registerAngleSensor();
        void unregisterAngleSensor();
        void playAudio(String gid, String relPath);
        void playAudioV2(String gid, String relPath, float volume);
        void playAudioLoop(String gid, String relPath);
        void startRecordScreen();
        void stopRecordScreen();
        void showRewardAds(String id);
        void editBGM(String url, String gid, String playerType, String appName, String appIcon, String volume, String rate, String appID);
        void shareGame(String path, float volume);
        void shareGameV2(String path, float volume, boolean fullScreen);
        void shareGameV3(String path, float volume, boolean fullScreen, String orientation);
        void trackEvent(String cate, String param);
        void openHelpCenter(String url);
        void openInGameWeb(String url, String backgroundColor, boolean safeArea);
        void setAppOrientation(float deg);
        void stopAudio(String gid);
        void ready();
        void fireScreenshot(String callbackFunc);
        void fireScreenVideo(String callbackFunc);
        void firePublishGame(String callbackFunc);
        void fireImage(String callbackFunc);
        void openPhotoAlbum(String gameID, String gameName, float score, float gameDuration);
        void fireRestoreImage(String callbackFunc);
        void fireDrawAvatar(String callbackFunc);
        void fireAnimation(String callbackFunc);
        void fireRestoreAvatar(String callbackFunc);
        void fireRestoreAnimation(String callbackFunc);
        void firePlayHistory(String callbackFunc);
        void fireEditGameHistory(String callbackFunc);
        void fireError(String errJsonInJson);
        void fireErrorParticular(String errJsonInJson);
        void fireRefresh();
        void stopAllSounds();
        void fireBugReport(String noticeText);

        void shareRoom(String link, String room, float orientation);

        void gameLoadProcess(float progress, boolean bLastCall);
        String getCopyBoard();
        String getNativeChannel();
    }

    /**
     * Stores the activity used by callJSInternal and the delegate used by the forwarders; a later
     * call replaces both, and a null api turns the forwarders back into no-ops.
     */
    public static void setup(Cocos2dxActivity instance, Delegate api) {
        _instance = instance;
        _api = api;
    }

    /**
     * Every forwarder checks _api first, so calls made before setup, or after setup with null, are
     * dropped silently instead of throwing.
     */
    public static void stopAllSounds() {
        if (null != _api) {
            _api.stopAllSounds();
        }
    }

    public static void playBGMV2(String gid, boolean loop, float volume) {
        if (null != _api) {
            _api.playBGMV2(gid, loop, volume);
        }
    }

    public static void playBGM(String gid, boolean loop) {
        if (null != _api) {
            _api.playBGM(gid, loop);
        }
    }

    public static void pauseBGM() {
        if (null != _api) {
            _api.pauseBGM();
        }
    }

    public static void resumeBGM() {
        if (null != _api) {
            _api.resumeBGM();
        }
    }

    public static void stopBGM() {
        if (null != _api) {
            _api.stopBGM();
        }
    }

    public static void setVolume(float volume) {
        if (null != _api) {
            _api.setVolume(volume);
        }
    }

    public static void writeMemory(String key, String value) {
        if (null != _api) {
            _api.writeMemory(key, value);
        }
    }

    /**
     * Returns whatever the delegate gives, null included; without a delegate the caller gets an
     * empty string rather than null.
     */
    public static String readMemory(String key) {
        if (null != _api) {
            return _api.readMemory(key);
        } else {
            return "";
        }
    }

    /**
     * Without a delegate the device is reported as not a tablet.
     */
    public static boolean isTablet() {
        if (null != _api) {
            return _api.isTablet();
        } else {
            return false;
        }
    }

    /**
     * Same null-guarded forwarding in one-line form; errJsonInJson is passed through untouched.
     */
    public static void fireError(String errJsonInJson) {
        if (null != _api) _api.fireError(errJsonInJson);
    }

    public static void fireErrorParticular(String errJsonInJson) {
        if (null != _api) _api.fireErrorParticular(errJsonInJson);
    }

    public static void fireRefresh() {
        if (null != _api) _api.fireRefresh();
    }

    public static void makeLog(String msg) {
        if (null != _api) {
            _api.makeLog(msg);
        }
    }

    public static void quitGame() {
        if (null != _api) {
            _api.quitGame();
        }
    }

    public static void registerAccelerationSensor() {
        if (null != _api) {
            _api.registerAccelerationSensor();
        }
    }

    public static void unregisterAccelerationSensor() {
        if (null != _api) {
            _api.unregisterAccelerationSensor();
        }
    }

    public static void registerAngleSensor() {
        if (null != _api) {
            _api.registerAngleSensor();
        }
    }

    public static void unregisterAngleSensor() {
        if (null != _api) {
            _api.unregisterAngleSensor();
        }
    }

    public static void playAudio(String gid, String relPath) {
        if (null != _api) {
            _api.playAudio(gid, relPath);
        }
    }

    public static void playAudioV2(String gid, String relPath, float volume) {
        if (null != _api) {
            _api.playAudioV2(gid, relPath, volume);
        }
    }

    public static void playAudioLoop(String gid, String relPath) {
        if (null != _api) {
            _api.playAudioLoop(gid, relPath);
        }
    }

    public static void stopAudio(String gid) {
        if (null != _api) {
            _api.stopAudio(gid);
        }
    }

    public static void startRecordScreen() {
        if (null != _api) {
            _api.startRecordScreen();
        }
    }

    public static void stopRecordScreen() {
        if (null != _api) {
            _api.stopRecordScreen();
        }
    }

    public static void showRewardAds(String placementID) {
        if (null != _api) {
            _api.showRewardAds(placementID);
        }
    }

    /**
     * Arguments are matched by position, not by name: refID reaches the delegate as url, gamePath
     * as gid, gameID as playerType, and so on through publicGameID as appID.
     */
    public static void editBGM(String refID, String gamePath, String gameID, String gameName, String gameIcon, String gameVersion, String placementID, String publicGameID) {
        if (null != _api) {
            _api.editBGM(refID, gamePath, gameID, gameName, gameIcon, gameVersion, placementID, publicGameID);
        }
    }

    public static void openPhotoAlbum(String gameID, String gameName, float score, float gameDuration) {
        if (null != _api) {
            _api.openPhotoAlbum(gameID, gameName, score, gameDuration);
        }
    }

    /**
     * By position, gameID goes to the delegate's path and score to its volume; the V2 and V3 forms
     * add isInRoom as fullScreen and gameName as orientation.
     */
    public static void shareGame(String gameID, float score) {
        if (null != _api) {
            _api.shareGame(gameID, score);
        }
    }

    public static void shareGameV2(String gameID, float score, boolean isInRoom) {
        if (null != _api) {
            _api.shareGameV2(gameID, score, isInRoom);
        }
    }

    public static void shareGameV3(String gameID, float score, boolean isInRoom, String gameName) {
        if (null != _api) {
            _api.shareGameV3(gameID, score, isInRoom, gameName);
        }
    }

    /**
     * shareSecret, shareTitle and historyCount reach the delegate as link, room and orientation,
     * in that order.
     */
    public static void shareRoom(String shareSecret, String shareTitle, float historyCount) {
        if (null != _api) {
            _api.shareRoom(shareSecret, shareTitle, historyCount);
        }
    }

    public static void trackEvent(String name, String param) {
        if (null != _api) {
            _api.trackEvent(name, param);
        }
    }

    public static void openHelpCenter(String url) {
        if (null != _api) {
            _api.openHelpCenter(url);
        }
    }

    public static void openInGameWeb(String url, String backgroundColor, boolean safeArea) {
        if (null != _api) {
            _api.openInGameWeb(url, backgroundColor, safeArea);
        }
    }

    public static void setAppOrientation(float deg) {
        if (null != _api) {
            _api.setAppOrientation(deg);
        }
    }

    public static void fireBugReport(String noticeText) {
        if (null != _api) {
            _api.fireBugReport(noticeText);
        }
    }

    public static void fireScreenshot(String callbackFunc) {
        if (null != _api) {
            _api.fireScreenshot(callbackFunc);
        }
    }

    public static void fireScreenVideo(String callbackFunc) {
        if (null != _api) {
            _api.fireScreenVideo(callbackFunc);
        }
    }

    public static void firePublishGame(String callbackFunc) {
        if (null != _api) {
            _api.firePublishGame(callbackFunc);
        }
    }

    public static void fireImage(String callbackFunc) {
        if (null != _api) {
            _api.fireImage(callbackFunc);
        }
    }

    public static void fireRestoreImage(String callbackFunc) {
        if (null != _api) {
            _api.fireRestoreImage(callbackFunc);
        }
    }

    public static void fireDrawAvatar(String callbackFunc) {
        if (null != _api) {
            _api.fireDrawAvatar(callbackFunc);
        }
    }

    public static void fireAnimation(String callbackFunc) {
        if (null != _api) {
            _api.fireAnimation(callbackFunc);
        }
    }

    public static void fireRestoreAvatar(String callbackFunc) {
        if (null != _api) {
            _api.fireRestoreAvatar(callbackFunc);
        }
    }

    public static void fireRestoreAnimation(String callbackFunc) {
        if (null != _api) {
            _api.fireRestoreAnimation(callbackFunc);
        }
    }

    public static void firePlayHistory(String callbackFunc) {
        if (null != _api) {
            _api.firePlayHistory(callbackFunc);
        }
    }

    public static void fireEditGameHistory(String callbackFunc) {
        if (null != _api) {
            _api.fireEditGameHistory(callbackFunc);
        }
    }

    /**
     * isDone is handed over as the delegate's bLastCall flag.
     */
    public static void gameLoadProcess(float progress, boolean isDone) {
        if (null != _api) {
            _api.gameLoadProcess(progress, isDone);
        }
    }

    /**
     * Both getters fall back to an empty string when no delegate is installed.
     */
    public static String getCopyBoard() {
        if (null != _api) {
            return _api.getCopyBoard();
        }
        return "";
    }

    public static String getNativeChannel() {
        if (null != _api) {
            return _api.getNativeChannel();
        }
        return "";
    }

    public static void ready() {
        if (null != _api) {
            _api.ready();
        }
    }

    /**
     * From here on, calls go into JavaScript. gid is spliced between single quotes verbatim, so
     * the script sees it as a string literal: gid a1 yields
     * window.SelbezaJsb.onAudioFinish('a1');.
     */
    public static void onAudioFinish(String gid) {
        callJSInternal("window.SelbezaJsb.onAudioFinish('" + gid + "');");
    }

    /**
     * Notifications without arguments send a fixed script text.
     */
    public static void onTakeScreenshot() {
        callJSInternal("window.SelbezaJsb.onTakeScreenshot();");
    }

    /**
     * Floats are appended with Java's float-to-string form, which is also a valid JavaScript
     * number literal; rates 0.5, -1 and 2 yield onSpeedChanged(0.5, -1.0, 2.0);.
     */
    public static void onSpeedChanged(float rotationRateX, float rotationRateY, float rotationRateZ) {
        callJSInternal("window.SelbezaJsb.onSpeedChanged(" + rotationRateX + ", " + rotationRateY + ", " + rotationRateZ + ");");
    }

    public static void onAngleChanged(float orientationX, float orientationY, float orientationZ) {
        callJSInternal("window.SelbezaJsb.onAngleChanged(" + orientationX + ", " + orientationY + ", " + orientationZ + ");");
    }

    /**
     * Only data goes through jsEscape here, while event is inserted as is; both end up as
     * single-quoted string arguments.
     */
    public static void onNetworkEvent(String event, String data) {
        callJSInternal("window.SelbezaJsb.onNetworkEvent('" + event + "', '" + jsEscape(data) + "');");
    }

    public static void onAppEvent(String event, String data) {
        callJSInternal("window.SelbezaJsb.onAppEvent('" + event + "', '" + jsEscape(data) + "');");
    }

    public static void onRecordScreenStarted() {
        callJSInternal("window.SelbezaJsb.onRecordScreenStarted();");
    }

    /**
     * Both callbackFunc and videoURL are placed verbatim inside single quotes, in that order.
     */
    public static void onRecordScreenStopped(String callbackFunc, String videoURL) {
        callJSInternal("window.SelbezaJsb.onRecordScreenStopped('" + callbackFunc + "', '" + videoURL + "');");
    }

    /**
     * The boolean becomes a bare true or false literal, so JavaScript receives a real boolean
     * rather than a string.
     */
    public static void onRewardAdsResult(boolean result) {
        callJSInternal("window.SelbezaJsb.onRewardAdsResult(" + (result ? "true" : "false") + ");");
    }

    /**
     * The V2 form adds the placement id as a quoted second argument after the boolean.
     */
    public static void onRewardAdsResultV2(boolean result, String placementId) {
        callJSInternal("window.SelbezaJsb.onRewardAdsResultV2(" + (result ? "true" : "false") + ", '" + placementId + "');");
    }

    /**
     * gamePrice is written unquoted as a number among quoted strings; 9.99 stays 9.99 and 3
     * becomes 3.0.
     */
    public static void onEditBGMResult(String gamePath, String gamePicture, float gamePrice, String gameId, String currency) {
        callJSInternal("window.SelbezaJsb.onEditBGMResult('" + gamePath + "', '" + gamePicture + "', " + gamePrice + ", '" + gameId + "', '" + currency + "');");
    }

    /**
     * For result true, historyCount 2 and shareSecret abc, this produces onShareResult(true, 2.0,
     * 'abc');.
     */
    public static void onShareResult(boolean result, float historyCount, String shareSecret) {
        callJSInternal("window.SelbezaJsb.onShareResult(" + (result ? "true" : "false") + ", " + historyCount + ", '" + shareSecret + "');");
    }

    /**
     * callbackFunc and gid are quoted strings and score is a bare number, in that argument order.
     */
    public static void onOpenPhotoAlbumResult(String callbackFunc, String gid, float score) {
        callJSInternal("window.SelbezaJsb.onOpenPhotoAlbumResult('" + callbackFunc + "', '" + gid + "', " + score + ");");
    }

    /**
     * Must be set by setup before any on* method runs, because callJSInternal dereferences it
     * without a null check.
     */
    private static Cocos2dxActivity _instance;
    /**
     * Null until setup; the forwarders treat null as no host and do nothing.
     */
    private static Delegate _api;

    /**
     * Escapes text for use inside a single-quoted JavaScript string literal. Backslashes are
     * doubled first so that the backslashes added by the later replacements are not doubled again.
     * For example, a\b followed by a newline becomes a\\b\n as source text, which JavaScript reads
     * back as the original characters. U+2028 and U+2029 are escaped because older JavaScript
     * engines treat them as line terminators inside string literals. String.valueOf turns a null
     * argument into the text null.
     */
    private static String jsEscape(String s) {
        return String.valueOf(s)
                .replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\"", "\\\"")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

    /**
     * Posts the finished script to the GL thread with runOnGLThread and returns at once, so
     * evaluation happens later on that thread; the value evalString produces is not used.
     */
    private static void callJSInternal(final String script) {
        _instance.runOnGLThread(() ->
            Cocos2dxJavascriptJavaBridge.evalString(script)
        );
    }
}
