/*
 * Bridges calls from the Cocos script side to native services through the SelbezaJsb.Delegate
 * methods. Most methods pack their arguments into a Bundle and send it to "PEventsMain" through
 * EventReporter. The Bundle holds an EventType ordinal under "type", an info string (often a JSON
 * object built from a map) and a delay flag. Those that call goToMainOnUi first always send delay
 * false. Audio, orientation, loading progress and shared memory go to the CocosCrossHandler given
 * at construction, sensors go to SensorHelper and the clipboard to ClipboardHelper. Reward ads
 * keep their state in two static flags and send their result back to SelbezaJsb on the GL thread.
 */
package com.selbeza.creator.bind;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import com.selbeza.creator.MainApplication;
import com.selbeza.creator.R;
import com.selbeza.creator.CocosCrossHandler;
import com.selbeza.creator.ChannelMessages;
import com.selbeza.creator.phone.ClipboardHelper;
import com.selbeza.creator.phone.SensorHelper;
import com.lanbero.gamesdk.AdvBridge;
import com.lanbero.gamesdk.common.ActionCallback;
import com.lanbero.gamesdk.common.action.Action;

import java.util.HashMap;
import java.util.Map;

import messaging.EventReporter;

import org.json.JSONObject;

public class CreatorCrossJsb implements SelbezaJsb.Delegate {

    private CocosCrossHandler handler;
    private String channelName;

    /**
     * Set by the onReward callback and read when the ad closes. Because it is static, one value
     * covers every instance.
     */
    private static boolean finishAds = false;
    /**
     * True from an ad request until its failed, closed or error callback; while true,
     * showRewardAds ignores new requests.
     */
    public static boolean watchingAds = false;

    public CreatorCrossJsb(CocosCrossHandler handler, String channelName) {
        this.handler = handler;
        this.channelName = channelName;
    }

    /**
     * Static accessor that returns the handler of the given bridge.
     */
    static CocosCrossHandler getHandler(CreatorCrossJsb jsb) {
        return jsb.handler;
    }

    /**
     * Sends an empty bundle to the "PTesterMain" target through the application context.
     */
    static void testCrashFlutter() {
        Bundle bundle = new Bundle();
        EventReporter.sendToMain(MainApplication.getContext(), "PTesterMain", "", bundle);
    }

    @Override
    public boolean isTablet() {
        // Compares the shorter screen side in dp with 600. For example, 1080x1920 px at density 3
        // gives 360x640 dp, and 360 < 600 returns false. 1600x2560 px at density 2 gives 800 dp
        // and returns true.
        final DisplayMetrics metrics = handler.activity.getResources().getDisplayMetrics();
        final float wPixels = metrics.widthPixels;
        final float wDp = wPixels / metrics.density;
        final float hPixels = metrics.heightPixels;
        final float hDp = hPixels / metrics.density;
        final float smallerDpSize = wDp > hDp ? hDp : wDp;
        Log.d("cocos", "dpWidth: " + smallerDpSize);
        return smallerDpSize >= 600;
    }

    /**
     * cocos 加载进度
     */
    @Override
    public void gameLoadProcess(float process, boolean complete) {
        handler.setLoadingProgress(process, complete);
    }

    /**
     * 获取剪切板内容
     */
    @Override
    public String getCopyBoard() {
        return ClipboardHelper.getInstance().getText2();
    }

    @Override
    public String getNativeChannel() {
        return channelName;
    }

    @Override
    public void setAppOrientation(float type) {
        // The float is cast to int, which truncates toward zero, so 1.9 becomes 1.
        handler.requestOrientation((int) type);
    }

    @Override
    public void openInGameWeb(String url, String title, boolean showTitle) {
        handler.activity.showInGameWebFragment(url, title, showTitle);
    }

    @Override
    public void openHelpCenter(String url) {
        // The title comes from a string resource and is not shown, because showTitle is false.
        String title = handler.activity.getResources().getString(R.string.hcTitle);
        handler.activity.showInGameWebFragment(url, title, false);
    }

    @Override
    public void openPhotoAlbum(String extraJson, String albumMode, float imageMax, float videoMax) {
        // Parameters are stored under these keys as written: extraJson under "filePath", albumMode
        // under "type", imageMax under "min" and videoMax under "max".
        Map<String, Object> extraArgs = new HashMap<>();
        extraArgs.put("filePath", extraJson);
        extraArgs.put("type", albumMode);
        extraArgs.put("min", imageMax);
        extraArgs.put("max", videoMax);
        JSONObject extraObject = new JSONObject(extraArgs);

        Bundle bundle = new Bundle();
        // The event type travels as its enum position, so the receiver must use the same constant
        // order; reordering EventType changes every number sent.
        bundle.putInt("type", ChannelMessages.EventType.FIRE_OPEN_PHOTO_ALBUM.ordinal());
        bundle.putString("info", extraObject.toString());
        bundle.putBoolean("delay", false);

        // The handler's goToMainOnUi is called before the event is sent.
        handler.goToMainOnUi();
        EventReporter.sendToMain(handler.getContext(), "PEventsMain", "", bundle);
    }

    @Override
    public void shareGameV3(String gid, float type, boolean isGameCmd, String imagePath) {
        Map<String, Object> extraArgs = new HashMap<>();
        extraArgs.put("gameId", gid);
        // Math.round on a float yields an int, so 2.5 becomes 3 and sceneCode is written into the
        // JSON as an integer.
        extraArgs.put("sceneCode", Math.round(type));
        extraArgs.put("isGameCmd", isGameCmd);
        // imagePath is the only key that V3 adds over V2, and V2 adds only isGameCmd over
        // shareGame.
        extraArgs.put("imagePath", imagePath);
        JSONObject extraObject = new JSONObject(extraArgs);

        Bundle bundle = new Bundle();
        bundle.putInt("type", ChannelMessages.EventType.FIRE_SHARE_GAME.ordinal());
        bundle.putString("info", extraObject.toString());
        bundle.putBoolean("delay", false);

        handler.goToMainOnUi();
        EventReporter.sendToMain(handler.getContext(), "PEventsMain", "", bundle);
    }
    @Override
    public void shareGameV2(String gid, float type, boolean isGameCmd) {
        Map<String, Object> extraArgs = new HashMap<>();
        extraArgs.put("gameId", gid);
        extraArgs.put("sceneCode", Math.round(type));
        extraArgs.put("isGameCmd", isGameCmd);
        JSONObject extraObject = new JSONObject(extraArgs);

        Bundle bundle = new Bundle();
        bundle.putInt("type", ChannelMessages.EventType.FIRE_SHARE_GAME.ordinal());
        bundle.putString("info", extraObject.toString());
        bundle.putBoolean("delay", false);

        handler.goToMainOnUi();
        EventReporter.sendToMain(handler.getContext(), "PEventsMain", "", bundle);
    }

    @Override
    public void shareGame(String gid, float type) {
        Map<String, Object> extraArgs = new HashMap<>();
        extraArgs.put("gameId", gid);
        extraArgs.put("sceneCode", Math.round(type));
        JSONObject extraObject = new JSONObject(extraArgs);

        Bundle bundle = new Bundle();
        bundle.putInt("type", ChannelMessages.EventType.FIRE_SHARE_GAME.ordinal());
        bundle.putString("info", extraObject.toString());
        bundle.putBoolean("delay", false);

        handler.goToMainOnUi();
        EventReporter.sendToMain(handler.getContext(), "PEventsMain", "", bundle);
    }

    @Override
    public void shareRoom(String rid, String gid, float type) {
        Map<String, Object> extraArgs = new HashMap<>();
        // Same shape as shareGame plus roomId, but sent under FIRE_SHARE_ROOM.
        extraArgs.put("roomId", rid);
        extraArgs.put("gameId", gid);
        extraArgs.put("sceneCode", Math.round(type));
        JSONObject extraObject = new JSONObject(extraArgs);

        Bundle bundle = new Bundle();
        bundle.putInt("type", ChannelMessages.EventType.FIRE_SHARE_ROOM.ordinal());
        bundle.putString("info", extraObject.toString());
        bundle.putBoolean("delay", false);
        handler.goToMainOnUi();
        EventReporter.sendToMain(handler.getContext(), "PEventsMain", "", bundle);
    }

    @Override
    public void fireDrawAvatar(String extra) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", ChannelMessages.EventType.FIRE_AVATAR.ordinal());
        // The string is passed through unchanged as info, with delay true and no goToMainOnUi
        // call.
        bundle.putString("info", extra);
        bundle.putBoolean("delay", true);
        EventReporter.sendToMain(handler.getContext(), "PEventsMain", "", bundle);
    }

    @Override
    public void fireRestoreAvatar(String extra) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", ChannelMessages.EventType.FIRE_RESTORE_AVATAR.ordinal());
        // The restore variants send delay false, while their fire counterparts send true.
        bundle.putString("info", extra);
        bundle.putBoolean("delay", false);
        EventReporter.sendToMain(handler.getContext(), "PEventsMain", "", bundle);
    }

    @Override
    public void fireImage(String extra) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", ChannelMessages.EventType.FIRE_IMAGE.ordinal());
        bundle.putString("info", extra);
        bundle.putBoolean("delay", true);
        EventReporter.sendToMain(handler.getContext(), "PEventsMain", "", bundle);
    }

    @Override
    public void fireRestoreImage(String extra) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", ChannelMessages.EventType.FIRE_RESTORE_IMAGE.ordinal());
        bundle.putString("info", extra);
        bundle.putBoolean("delay", false);
        EventReporter.sendToMain(handler.getContext(), "PEventsMain", "", bundle);
    }

    @Override
    public void fireAnimation(String extra) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", ChannelMessages.EventType.FIRE_ANIMATION.ordinal());
        bundle.putString("info", extra);
        bundle.putBoolean("delay", true);
        EventReporter.sendToMain(handler.getContext(), "PEventsMain", "", bundle);
    }

    @Override
    public void fireRestoreAnimation(String extra) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", ChannelMessages.EventType.FIRE_RESTORE_ANIMATION.ordinal());
        bundle.putString("info", extra);
        bundle.putBoolean("delay", false);
        EventReporter.sendToMain(handler.getContext(), "PEventsMain", "", bundle);
    }

    @Override
    public void firePublishGame(String extra) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", ChannelMessages.EventType.FIRE_PUBLISH_GAME.ordinal());
        bundle.putString("info", extra);
        // Sent with delay true and without goToMainOnUi, like fireDrawAvatar.
        bundle.putBoolean("delay", true);
        EventReporter.sendToMain(handler.getContext(), "PEventsMain", "", bundle);
    }

    @Override
    public void firePlayHistory(String extra) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", ChannelMessages.EventType.FIRE_PLAY_HISTORY.ordinal());
        bundle.putString("info", extra);
        bundle.putBoolean("delay", true);
        EventReporter.sendToMain(handler.getContext(), "PEventsMain", "", bundle);
    }

    @Override
    public void fireScreenshot(String extra) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", ChannelMessages.EventType.FIRE_SCREENSHOT.ordinal());
        bundle.putString("info", extra);
        bundle.putBoolean("delay", false);
        // Screenshots and screen videos call goToMainOnUi first and send delay false.
        handler.goToMainOnUi();
        EventReporter.sendToMain(handler.getContext(), "PEventsMain", "", bundle);
    }

    @Override
    public void fireScreenVideo(String extra) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", ChannelMessages.EventType.FIRE_SCREEN_VIDEO.ordinal());
        bundle.putString("info", extra);
        bundle.putBoolean("delay", false);
        handler.goToMainOnUi();
        EventReporter.sendToMain(handler.getContext(), "PEventsMain", "", bundle);
    }

    /**
     * Read on the ad-close callback to decide whether the reward was earned.
     */
    static boolean isFinishAds() {
        return finishAds;
    }

    static void setFinishAds(boolean finishAds) {
        CreatorCrossJsb.finishAds = finishAds;
    }

    @Override
    public void showRewardAds(String placement) {

        // A call made while an ad is in progress returns at once and gets no result callback of
        // its own.
        if (watchingAds) return;

        watchingAds = true;

        // Cleared before each ad, so a reward from an earlier ad cannot carry over.
        finishAds = false;

        AdvBridge.showRewardvideoAd(placement, new ActionCallback() {
            @Override
            public void onActionCallback(Action action) {
                // Only a non-null meta with errCode 0 counts as a normal callback; anything else
                // ends the ad as a failure.
                if (action.meta != null && action.meta.errCode == 0) {
                    String callbackName = (String) action.extra.get("callbackName");
                    // Callback names other than these three change no state.
                    switch (callbackName) {
                        case "onRewardedVideoAdFailed":
                            watchingAds = false;
                            // Failure reports false with an empty id on the GL thread.
                            handler.activity.runOnGLThread( () -> SelbezaJsb.onRewardAdsResultV2(false, ""));
                            break;
                        case "onRewardedVideoAdClosed":
                            watchingAds = false;
                            // Each closed ad is recorded as "ad_game" before the result is sent.
                            MainApplication.instance.adTracker.record("ad_game");

                            // Reports true only if onReward arrived before close, together with
                            // the transId taken from the callback's extra map.
                            handler.activity.runOnGLThread( () -> SelbezaJsb.onRewardAdsResultV2(isFinishAds(), (String) action.extra.get("transId")));
                            break;
                        case "onReward":
                            // onReward only marks the reward; the result is sent when the ad
                            // closes.
                            setFinishAds(true);
                            break;
                    }
                } else {
                    // Clearing the flag lets the next request go ahead.
                    watchingAds = false;
                    handler.activity.runOnGLThread( () -> SelbezaJsb.onRewardAdsResultV2(false, ""));
                }
            }
        });
    }

    @Override
    public void playBGMV2(String path, boolean loop, float volume) {
        handler.playSound(path, loop, volume);
    }

    @Override
    public void playBGM(String path, boolean loop) {
        // Same as playBGMV2 at full volume 1.
        handler.playSound(path, loop, 1.f);
    }

    @Override
    public void pauseBGM() {
        // Pause and resume go through the handler's Safe variants.
        handler.pauseMusicSafe();
    }

    @Override
    public void resumeBGM() {
        handler.resumeMusicSafe();
    }

    @Override
    public void stopBGM() {
        // Stopping the background music releases the sound rather than pausing it.
        handler.releaseSound();
    }

    @Override
    public void stopAllSounds() {
        handler.stopAllSounds();
    }

    @Override
    public void setVolume(float volume) {
        handler.setVolume(volume);
    }

    @Override
    public void playAudio(String audioName, String path) {
        // Same as playAudioV2 at volume 1.
        handler.playSoundEffect(audioName, path, 1.f);
    }

    @Override
    public void playAudioLoop(String audioName, String path) {

    }

    @Override
    public void playAudioV2(String audioName, String path, float volume) {
        handler.playSoundEffect(audioName, path, volume);
    }

    @Override
    public void stopAudio(String path) {

    }

    @Override
    public void editBGM(String cvUUID, String cvPath, String cvDuration, String songTxt, String source, String editOrSave, String currentBgUUID, String bgServerStartTime) {

        // Arguments map to keys by position, not by name: cvUUID goes under "bgPath", editOrSave
        // under "uuid", currentBgUUID under "startTime" and bgServerStartTime under "cutDuration".
        Map<String, Object> extraArgs = new HashMap<>();
        extraArgs.put("bgPath", cvUUID);
        extraArgs.put("mp3Path", cvPath);
        extraArgs.put("duration", cvDuration);
        extraArgs.put("name", songTxt);
        extraArgs.put("type", source);
        extraArgs.put("uuid", editOrSave);
        extraArgs.put("startTime", currentBgUUID);
        extraArgs.put("cutDuration", bgServerStartTime);
        JSONObject extraObject = new JSONObject(extraArgs);

        Bundle bundle = new Bundle();
        bundle.putInt("type", ChannelMessages.EventType.FIRE_EDIT_BGM.ordinal());
        bundle.putString("info", extraObject.toString());
        bundle.putBoolean("delay", false);

        handler.goToMainOnUi();
        EventReporter.sendToMain(handler.getContext(), "PEventsMain", "", bundle);
    }

    @Override
    public String readMemory(String shareKey) {
        // Reads from the handler's store, the same store that writeMemory fills.
        return handler.getSharedMemory(shareKey);
    }

    @Override
    public void writeMemory(String shareKey, String content) {
        // The value is stored locally first, then the name and content are sent to
        // "PSharedMemMain".
        handler.putSharedMemory(shareKey, content);

        Bundle args = new Bundle();
        args.putString("name", shareKey);
        args.putString("content", content);

        EventReporter.sendToMain(handler.getContext(), "PSharedMemMain", "", args);
    }

    @Override
    public void trackEvent(String eventName, String eventArgs) {
        Bundle args = new Bundle();
        args.putString("eventName", eventName);
        args.putString("info", eventArgs);

        // The third argument is "json" here, where the other senders pass an empty string.
        EventReporter.sendToMain(handler.getContext(), "PTrackerMain", "json", args);
    }

    @Override
    public void fireEditGameHistory(String extra) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", ChannelMessages.EventType.FIRE_EDIT_GAME_HISTORY.ordinal());
        bundle.putString("info", extra);
        bundle.putBoolean("delay", false);
        EventReporter.sendToMain(handler.getContext(), "PEventsMain", "", bundle);
    }

    @Override
    public void fireBugReport(String bugInfo) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", ChannelMessages.EventType.FIRE_BUG_REPORT.ordinal());
        bundle.putString("info", bugInfo);
        bundle.putBoolean("delay", false);
        handler.goToMainOnUi();
        EventReporter.sendToMain(handler.getContext(), "PEventsMain", "", bundle);
    }

    @Override
    public void quitGame() {
        Log.d("cocos", "call quit");
        // Quitting is delegated to the handler's endGame.
        handler.endGame();
    }

    @Override
    public void fireError(String error_str) {

    }

    @Override
    public void fireErrorParticular(String errorName) {

    }

    @Override
    public void fireRefresh() {
        Bundle bundle = new Bundle();
        bundle.putInt("type", ChannelMessages.EventType.FIRE_REFRESH.ordinal());
        // The info is an empty string, and the event is sent with delay true.
        bundle.putString("info", "");
        bundle.putBoolean("delay", true);
        EventReporter.sendToMain(handler.getContext(), "PEventsMain", "", bundle);
    }

    @Override
    public void registerAngleSensor() {
        // Angle maps to the rotation sensor and acceleration to the linear acceleration sensor,
        // both through the SensorHelper singleton.
        SensorHelper.getInstance().enableRotation();
    }

    @Override
    public void registerAccelerationSensor() {
        SensorHelper.getInstance().enableLinearAccel();
    }

    @Override
    public void unregisterAngleSensor() {
        SensorHelper.getInstance().disableRotation();
    }

    @Override
    public void unregisterAccelerationSensor() {
        SensorHelper.getInstance().disableLinearAccel();
    }

    @Override
    public void ready() {
        Bundle bundle = new Bundle();
        // Marks the Cocos side as ready, with empty info and delay false.
        bundle.putInt("type", ChannelMessages.EventType.FIRE_COCOS_READY.ordinal());
        bundle.putString("info", "");
        bundle.putBoolean("delay", false);
        EventReporter.sendToMain(handler.getContext(), "PEventsMain", "", bundle);
    }

    @Override
    public void startRecordScreen() {
        // Start and stop are posted to the UI thread, so these methods return before the recorder
        // acts.
        handler.activity.runOnUiThread(() -> handler.activity.screenRecorder.startRecord());
    }

    @Override
    public void stopRecordScreen() {
        handler.activity.runOnUiThread(() -> handler.activity.screenRecorder.stopRecord());
    }

    @Override
    public void makeLog(String extra) {

    }
}
