/*
 * DownloadRequest calls onStart, then onProgress whenever the percent changes, then onComplete or
 * onError, and always onEnd last.
 */
package com.lanbero.gamesdk.common.network.listener;

import java.io.File;

/** A download's progress, on the main thread. */
public interface OnDownloadListener {
    void onStart(File file);

    void onProgress(File file, int progress);

    void onComplete(File file);

    void onError(File file, Exception e);

    void onEnd(File file);
}
