/*
 * Bridges the Cocos game activity to native services: loading-screen progress, screen orientation,
 * a sound player, a string key-value map held by the activity, file writes, error reporting and
 * leaving the game. Work that touches views or activities moves to the UI thread first, through
 * runOnUiThread or a main-looper Handler. Loading state and the wanted orientation are static
 * fields shared by every instance. An orientation requested during loading is held back and
 * applied when hideFakeLoading removes the loading screen. A crash report also ends the game,
 * which stops sounds and returns to MainActivity.
 */
package com.selbeza.creator;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.selbeza.creator.gamesound.GameSoundPlayer;

import java.io.File;
import java.io.FileWriter;

import messaging.EventReporter;

/**
 * <h1>Cocos 游戏页面的处理类</h1>
 *
 * <p>要求主线程的操作，都使用 runOnUiThread 来操作。</p>
 */
public class CocosCrossHandler {
    public CocosActivity activity;
    /**
     * True from the first progress update until the loading screen is hidden; while it is set,
     * requestOrientation only records the target.
     */
    private static boolean loadingShown;
    /**
     * Last requested orientation: 0 means portrait and any other value means landscape.
     */
    private static int targetOrientation;
    /**
     * Set while an applyOrientation post is queued, so further requests only update
     * targetOrientation and that one post applies the latest value.
     */
    private static boolean orientationPending;
    private Context context;

    private GameSoundPlayer soundPlayer = null;

    CocosCrossHandler(CocosActivity activity) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.soundPlayer = new GameSoundPlayer();
        this.soundPlayer.initialize(20,activity.getApplicationContext());
    }

    /**
     * Runs on the main thread 600 ms after the final progress; loadingShown is cleared before
     * requestOrientation so the orientation held back during loading is applied now.
     */
    private void hideFakeLoading() {
        EventReporter.sendToMain(this.activity, "PEndFakeGameLoading", "", null);
        activity.removeGameLoadingFragment();
        loadingShown = false;
        requestOrientation(targetOrientation);
    }

    private void updateLoading(float progress, boolean isDone) {
        // The float progress is truncated, not rounded: 99.9 shows as 99.
        activity.gameLoadingFragment.updateLoadingProgress(((int) progress));

        // After the last call the loading screen stays 600 ms at its last progress before it is
        // removed.
        if (isDone) {
            // This runs inside runOnUiThread, so the no-argument Handler binds to the main looper.
            new Handler().postDelayed(this::hideFakeLoading, 600);
        }
    }

    /**
     * Starts MainActivity and finishes this activity; launchMainActivity below starts MainActivity
     * without finishing the game activity.
     */
    private void finishToMain() {
        Intent it = new Intent(activity, MainActivity.class);
        it.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        activity.startActivity(it);
        activity.finish();
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    private void launchMainActivity() {
        Intent it = new Intent(activity, MainActivity.class);
        activity.startActivity(it);
        activity.overridePendingTransition(R.anim.just_in, R.anim.just_out);
    }

    /**
     * Requests are coalesced, and whatever targetOrientation holds when the post runs wins. For
     * example, requestOrientation(1) followed by requestOrientation(0) before the post runs gives
     * a single switch to portrait.
     */
    private void applyOrientation() {
        if (targetOrientation == 0) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // Cleared after applying, so the next request posts again.
        orientationPending = false;
    }

    /**
     * 写入文件到内部储存器
     *
     * @param dir 目录
     * @param fileName 文件名
     * @param content 文件内容
     */
    public void writeFile(String dir, String fileName, String content) {
        // The content replaces any existing file because FileWriter opens without append; any
        // exception is printed and swallowed, so callers get no failure signal.
        if (activity == null) {
            return;
        }

        File basePath = activity.getFilesDir();
        File subFolder = new File(basePath, dir);
        if (!subFolder.exists()) {
            // mkdir creates only the last directory level and its result is not checked; a write
            // that then fails ends in the catch below.
            subFolder.mkdir();
        }

        File file;
        try {
            file = new File(subFolder, fileName);
            FileWriter writer = new FileWriter(file);
            writer.append(content);
            writer.flush();
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置共享储存空间
     */
    public void putSharedMemory(String key, String value) {
        activity.sharedMemory.put(key, value);
    }

    /**
     * 设置游戏加载进度
     */
    public void setLoadingProgress(float progress, boolean isDone) {
        // Without a loading fragment the call does nothing and loadingShown stays unchanged, so
        // orientation requests keep applying directly.
        if (activity.gameLoadingFragment == null) {
            return;
        }

        // Set on the calling thread before the UI post, so an orientation request that arrives in
        // between is already held back.
        loadingShown = true;

        activity.runOnUiThread(() -> updateLoading(progress, isDone));
    }

    /**
     * 关闭当前游戏返回去到SDK主页(只作处理关闭游戏相关要求)
     */
    public void endGame() {
        // Sounds stop at once on the calling thread; only the activity switch waits for the UI
        // thread.
        this.soundPlayer.stopAll();
        EventReporter.sendToMain(activity, "PLifetimeMain", "gameEnd", null);
        activity.runOnUiThread(this::finishToMain);
    }

    public Context getContext() {
        return context;
    }

    /**
     * 声音播放器相关
     * =================================
     */

    public boolean isSoundDisabled() {
        // Only the exact value "0" disables sound; a missing key or any other value leaves sound
        // on.
        return "0".equals(activity.sharedMemory.get("_sound"));
    }

    public void resumeMusic() {
        this.soundPlayer.resumeMusic();
    }

    public void pauseMusic() {
        this.soundPlayer.pauseMusic();
    }

    public void resumeMusicSafe() {
        if (this.soundPlayer == null) {
            return;
        }
        this.soundPlayer.resumeMusic();
    }

    /**
     * 返回大厅
     */
    public void goToMainOnUi() {
        this.activity.runOnUiThread(this::launchMainActivity);
    }

    public void playSound(String URL, boolean isBGM, float volume) {
        if (this.soundPlayer == null) {return;}
        if (this.isSoundDisabled()) {return;}
        this.soundPlayer.playMusic(URL, isBGM, volume);
    }

    public void playSoundEffect(String URL, String additionalParam, float volume) {
        if (this.soundPlayer == null) {return;}
        if (this.isSoundDisabled()) {return;}
        // Effects with a volume below 0.0001 are dropped before they reach the player.
        if (volume < 0.0001f) {return;}
        this.soundPlayer.playEffect(URL,volume);
    }

    public String getSharedMemory(String key) {
        // A missing key reads as an empty string.
        if (!activity.sharedMemory.containsKey(key))  {
            return "";
        }
        return activity.sharedMemory.get(key);
    }

    public void pauseMusicSafe() {
        if (this.soundPlayer == null) {return;}
        this.soundPlayer.pauseMusic();
    }

    public void requestOrientation(int orientation) {
        // While a post is queued or loading is shown, only the target is recorded; the queued post
        // or hideFakeLoading applies it later.
        if (orientationPending || loadingShown) {
            targetOrientation = orientation;
            return;
        }

        orientationPending = true;
        targetOrientation = orientation;
        // Posting to the main looper lets callers on any thread request a change.
        new Handler(Looper.getMainLooper()).post(this::applyOrientation);
    }

    public void setVolume(float value) {
        if (this.soundPlayer == null) {return;}
        this.soundPlayer.setMusicVolume(value);
    }

    public void stopAllSounds() {
        if (this.soundPlayer == null) {return;}
        this.soundPlayer.stopAll();
    }

    public void releaseSound() {
        if (this.soundPlayer == null) {return;}
        this.soundPlayer.release();
    }

    public void reportError(String locate, String msg, String stack, boolean isCrash, boolean isPromise) {
        Bundle b = new Bundle();
        b.putString("locate", locate);
        b.putString("msg", msg);
        b.putString("stack", stack);
        b.putBoolean("isCrash", isCrash);
        b.putBoolean("isPromise", isPromise);
        // The error bundle is sent for every report; the crash handling below is extra.
        EventReporter.sendToMain(context, "PCocosErrorMain", "", b);

        if (isCrash) {
            Bundle b2 = new Bundle();
            // The event type is sent as its enum ordinal, so the receiver must read it with the
            // same constant order as ChannelMessages.EventType.
            b2.putInt("type", ChannelMessages.EventType.FIRE_CRASH.ordinal());
            b2.putBoolean("delay", false);
            EventReporter.sendToMain(context, "PEventsMain", "", b2);

            // A crash also closes the game through endGame, which stops sounds and returns to
            // MainActivity.
            endGame();
        }
    }
}
