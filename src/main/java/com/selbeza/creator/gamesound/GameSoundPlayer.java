/*
 * Plays short sound effects through a SoundPool and one background music track through a
 * MediaPlayer. For an effect, playEffect looks up a finished load in soundIdsByUrl and plays it on
 * effectExecutor. Otherwise it starts loadEffect on loadExecutor, which records the pending id's
 * URL and volume. onLoadComplete later caches the id and plays the first request. For music,
 * playMusic prefers a local copy in the internal or external "gameAudio" directory and otherwise
 * streams through HttpProxyCacheServer, which caches into that internal directory. initialize must
 * be called before anything else; the released flag makes the other public methods return early
 * until then and after release.
 */
package com.selbeza.creator.gamesound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.file.Md5FileNameGenerator;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class GameSoundPlayer {
    private static final String TAG = "gameSound";

    private Context context;
    private SoundPool soundPool;
    private HttpProxyCacheServer proxyServer;
    private Executor loadExecutor = null;
    private Md5FileNameGenerator fileNameGenerator = null;
    private ExecutorService effectExecutor = null;

    /**
     * Sound ids of effects whose load has completed, keyed by the URL or asset name passed to
     * playEffect.
     */
    private Map<String, Integer> soundIdsByUrl = Collections.synchronizedMap(new HashMap<>());
    /**
     * Pending loads: the id maps to its URL from loadEffect until onLoadComplete schedules
     * removal, and playEffect ignores a URL while it is here.
     */
    private Map<Integer, String> urlsById = Collections.synchronizedMap(new HashMap<>());
    /**
     * Volume asked for by the request that started a pending load, applied to that first play.
     */
    private Map<Integer, Float> volumesById = Collections.synchronizedMap(new HashMap<>());
    /**
     * URLs currently inside loadEffect, before their id has been recorded in urlsById.
     */
    private Set<String> loadingUrls = Collections.synchronizedSet(new HashSet<>());

    private int maxStreams = 10;
    /**
     * Starts true, so every public method except initialize and release does nothing before the
     * first initialize.
     */
    private boolean released = true;
    /**
     * The URL the caller passed to playMusic, not the resolved path; empty when no track is
     * current.
     */
    private String currentMusicUrl = "";
    /**
     * Set from the prepared callback and read by playMusic to ignore a repeat request while the
     * same track is still preparing.
     */
    private volatile boolean musicPrepared = false;
    /**
     * Created eagerly; initialize() after release() replaces it with a new one.
     */
    MediaPlayer musicPlayer = new MediaPlayer();

    /**
     * Reads maxStreams, so initialize assigns it before calling this.
     */
    private void initSoundPool() {
        AudioAttributes attrs = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();
        soundPool = new SoundPool.Builder()
                .setMaxStreams(maxStreams)
                .setAudioAttributes(attrs)
                .build();
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            private void removeLoaded(int soundId) {
                urlsById.remove(soundId);
                volumesById.remove(soundId);
            }

            private void playWhenLoaded(SoundPool sp, int soundId, float volume) {
                if (released) {
                    return;
                }
                sp.play(soundId, volume, volume, 1, 0, 1);
            }

            @Override
            public void onLoadComplete(SoundPool soundPool, int soundId, int status) {
                String url;
                // loadEffect holds this lock across load() and the map updates, so this read waits
                // until the id's URL has been stored even if loading finishes first.
                synchronized (GameSoundPlayer.this) {
                    url = urlsById.get(soundId);
                }
                // Cached before the pending check, so later playEffect calls for this URL play
                // directly instead of loading again.
                soundIdsByUrl.put(url, soundId);
                // No pending entry means nothing is waiting to play, for example after release
                // cleared the maps.
                if (!urlsById.containsKey(soundId)) {
                    return;
                }
                Float volFl = volumesById.get(soundId);
                float volume = volFl == null ? 1.0f : volFl;
                // Clearing the pending entries and the first playback run on the executors rather
                // than on the SoundPool callback thread.
                loadExecutor.execute(() -> this.removeLoaded(soundId));
                effectExecutor.execute(() -> this.playWhenLoaded(soundPool, soundId, volume));
            }
        });
    }

    /**
     * Internal files/gameAudio, created when absent; it is the proxy's cache directory, so tracks
     * streamed once are found there by resolveLocalPath later.
     */
    private File getInternalAudioDir(Context context) {
        String path = context.getFilesDir().getPath() + "/" + "gameAudio";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir;
    }

    /**
     * Returns null when either the external gameAudio directory or the file itself is absent.
     */
    private File findExternalCacheFile(String fileName) {
        String internalAudioDirPath = this.context.getExternalCacheDir().getPath() + "/" + "gameAudio";
        if (!new File(internalAudioDirPath).exists()) {
            return null;
        }

        internalAudioDirPath = internalAudioDirPath + "/" + fileName;
        File file = new File(internalAudioDirPath);
        if (!file.exists()) {
            return null;
        }
        return file;
    }

    /**
     * Builds the file name with the same generator the proxy uses, so a track the proxy has cached
     * is found under this name. It checks internal storage first, then external cache, and returns
     * "" when neither has the file.
     */
    private String resolveLocalPath(String url) {
        String internalAudioDirPath = this.context.getFilesDir().getPath() + "/" + "gameAudio";
        File internalAudioDir = new File(internalAudioDirPath);
        if (!internalAudioDir.exists()) {
            internalAudioDir.mkdir();
        }

        String fileName = this.fileNameGenerator.generate(url);
        internalAudioDirPath = internalAudioDirPath + "/" + fileName;
        File file = new File(internalAudioDirPath);
        if (!file.exists()) {
            file = findExternalCacheFile(fileName);
        }
        if (file == null) {
            return "";
        } else {
            return file.getPath();
        }
    }

    /**
     * A path starting with "/" is loaded from the file system; anything else is an asset name,
     * e.g. "click" opens assets/sounds/click.mp3.
     */
    private boolean isAssetPath(String url) {
        return !url.startsWith("/");
    }

    /**
     * Priority 1, no loop (0), normal rate (1), same volume on both channels.
     */
    private void playLoaded(int soundId, float volume) {
        if (released) {
            return;
        }
        soundPool.play(soundId, volume, volume, 1, 0, 1);
    }

    private void loadEffect(String url, float volume) {
        if (released) {
            return;
        }
        try {
            // Registering the id and URL under the lock keeps onLoadComplete from reading urlsById
            // before the id is stored.
            synchronized (this) {
                loadingUrls.add(url);
                int soundId = loadSound(url);
                volumesById.put(soundId, volume);
                urlsById.put(soundId, url);
            }
            loadingUrls.remove(url);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    private int loadSound(String url) throws IOException {
        if (isAssetPath(url)) {
            String path = "sounds/" + url + ".mp3";
            AssetFileDescriptor afd = this.context.getAssets().openFd(path);
            return soundPool.load(afd, 1);
        } else {
            return soundPool.load(url, 1);
        }
    }

    /**
     * released is set first so tasks already queued on the executors return without touching the
     * pool. The released MediaPlayer cannot be reused, which is why initialize creates a new one
     * after this.
     */
    public void release() {
        released = true;

        musicPlayer.reset();
        musicPlayer.release();
        currentMusicUrl = "";

        urlsById.clear();
        soundIdsByUrl.clear();
        loadingUrls.clear();
        soundPool.release();
        soundPool = null;
        effectExecutor.shutdownNow();
    }

    /**
     * Always returns true. The first call keeps the eagerly created MediaPlayer; a new one is made
     * only when a context was set before and release has run.
     */
    public boolean initialize(int maxStreams, Context context) {
        if (this.context != null && released) {
            musicPlayer = new MediaPlayer();
        }
        this.context = context;
        this.maxStreams = maxStreams;
        initSoundPool();
        released = false;
        this.loadExecutor = Executors.newCachedThreadPool();
        // With an unbounded queue, ThreadPoolExecutor never grows past its single core thread, so
        // effect plays run one at a time in submission order.
        this.effectExecutor = new ThreadPoolExecutor(1, maxStreams, 1, TimeUnit.SECONDS, new LinkedBlockingDeque<>());

        this.fileNameGenerator = new Md5FileNameGenerator();
        // Caches downloads in files/gameAudio with the shared name generator and
        // AcceptAllDiskUsage, so resolveLocalPath can find them by URL.
        proxyServer = new HttpProxyCacheServer.Builder(context)
                .diskUsage(new AcceptAllDiskUsage())
                .cacheDirectory(getInternalAudioDir(context))
                .fileNameGenerator(this.fileNameGenerator)
                .build();
        return true;
    }

    public void pauseMusic() {
        if (released) {
            return;
        }
        musicPlayer.pause();
    }

    /**
     * Returns false only after release. A call made while the same URL is still loading returns
     * true without queuing another play, so only the first request's volume is heard.
     */
    public boolean playEffect(String url, float volume) {
        if (released) {
            // 已经 release 了，不允许
            return false;
        }
        Log.d(TAG, "playEffect Volume: " + volume);
        if (loadingUrls.contains(url) || urlsById.containsValue(url)) {
            // 已经在 load 这个 url 的音效了
            return true;
        }

        if (soundIdsByUrl.containsKey(url)) {
            try {
                // Read as a boxed Integer and unboxed here; a failure is only logged and the call
                // still returns true.
                int soundId = soundIdsByUrl.get(url);
                this.effectExecutor.execute(() -> this.playLoaded(soundId, volume));
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        } else {
            loadExecutor.execute(() -> this.loadEffect(url, volume));
        }

        return true;
    }

    /**
     * Returns the resolved path or proxy URL when a new track starts preparing, and "" when
     * released, on a repeat of the current URL, or when the data source fails.
     */
    public String playMusic(String url, boolean loop, float volume) {
        if (released) {
            // 已经 release 了，不允许
            return "";
        }
        // Same track again: it is ignored while still preparing; otherwise looping is updated and
        // playback restarts from the beginning.
        if (currentMusicUrl.contentEquals(url)) {
            if (!musicPrepared) {
                return "";
            }
            musicPlayer.setLooping(loop);
            if (!musicPlayer.isPlaying()) {
                musicPlayer.start();
            }
            musicPlayer.seekTo(0);
            return  "";
        }

        String playUrl;
        try {
            String localPath = resolveLocalPath(url);
            // A local copy is played directly; otherwise the proxy URL streams the track while
            // saving it to the cache.
            playUrl = localPath.contentEquals("") ? this.proxyServer.getProxyUrl(url) : localPath;
            Log.d(TAG, "playMusic url: " + playUrl);
            // Cleared before the reset, so a repeat call for this URL is ignored until onPrepared
            // runs.
            musicPrepared = false;
            musicPlayer.stop();
            musicPlayer.reset();
            musicPlayer.setVolume(volume, volume);
            musicPlayer.setDataSource(playUrl);
            musicPlayer.setLooping(loop);
            musicPlayer.prepareAsync();
            musicPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    Log.d(TAG, "playMusic Volume go: " + volume);
                    musicPrepared = true;
                    // Playback starts on its own once preparation finishes; callers do not call
                    // start for a new track.
                    musicPlayer.start();
                }
            });
        } catch (IOException e) {
            // Cleared so the next call with the same URL tries to load it again.
            currentMusicUrl = "";
            e.printStackTrace();
            return  "";
        }
        // Stores the caller's URL rather than playUrl, so the comparison at the top matches the
        // next call's input.
        currentMusicUrl = url;
        return playUrl;
    }

    public void resumeMusic() {
        if (released) {
            return;
        }
        musicPlayer.start();
    }

    /**
     * Affects the current player only; playMusic sets the volume again for each new track.
     */
    public void setMusicVolume(float volume) {
        if (released) {
            return;
        }
        Log.d(TAG, "setVolume: " + volume);
        musicPlayer.setVolume(volume, volume);
    }

    /**
     * Does nothing after release(), like the other public methods.
     */
    public void stopAll() {
        if (released) {
            return;
        }
        musicPlayer.stop();
        musicPlayer.reset();
        currentMusicUrl = "";
        soundPool.autoPause();
    }

    /**
     * Stops without resetting the player; clearing currentMusicUrl makes the next playMusic take
     * the full load path, which resets it.
     */
    public void stopMusic() {
        if (released) {
            return;
        }
        musicPlayer.stop();
        currentMusicUrl = "";
    }
}
