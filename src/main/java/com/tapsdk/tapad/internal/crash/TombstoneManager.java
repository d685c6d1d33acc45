/*
 * Process-wide singleton that remembers the tombstone files found at start-up, uploads Java crash
 * stack traces through ExperimentTracker and deletes tombstone files. init must run after
 * CrashReporter has set its initialized flag. Until init succeeds, options stay null and
 * reportCrash refuses to upload.
 */
package com.tapsdk.tapad.internal.crash;

import android.text.TextUtils;

import com.tapsdk.tapad.internal.tracker.experiment.ExperimentTracker;

import params.ParamSupplier;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TombstoneManager {
    /**
     * Absolute paths of the top-level entries in the tombstone directory; callers iterating it
     * must synchronize on the list, as Collections.synchronizedList requires.
     */
    private final List<String> filePaths = Collections.synchronizedList(new ArrayList<>());
    private EventTrackingOption options = null;
    private static final TombstoneManager instance = new TombstoneManager();

    private TombstoneManager() {
    }

    /**
     * Lists only direct children, without descending into subdirectories, and appends to whatever
     * has already been collected.
     */
    private void collectFiles(File file) {
        if (file != null && file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null) {
                return;
            }

            for (int i = 0; i < files.length; i++) {
                filePaths.add(files[i].getAbsolutePath());
            }
        }
    }

    public static TombstoneManager getInstance() {
        return instance;
    }

    /**
     * Returns 1 once the report is handed to ExperimentTracker, or a negative code for the first
     * failed check: -1 when uploads are disabled or init has not run, -2 when the text is longer
     * than 3 * 1024 * 1024 = 3,145,728 characters, -3 when it lacks "tapad", -4 for an empty media
     * id and -5 if reporting throws. stacktrace must be non-null.
     */
    public int reportCrash(String stacktrace, String mediaId) {
        if (options == null || options.getUploadCrashLogEnabled() < 1) {
            return -1;
        }

        if (stacktrace.length() > 1024 * 1024 * 3) {
            return -2;
        }

        if (stacktrace.contains("tapad") == false) {
            return -3;
        }

        if (TextUtils.isEmpty(mediaId)) {
            return -4;
        }

        try {
            ExperimentTracker.getInstance().report(new ParamSupplier() {
                @Override
                public Map<String, String> supply() throws Exception {
                    Map<String, String> reportDatas = new HashMap<>();
                    reportDatas.put("stacktrace", stacktrace);
                    reportDatas.put("mediaId", mediaId);
                    reportDatas.put("type", "crash");
                    return reportDatas;
                }
            }, false);
        } catch (Exception e) {
            return -5;
        }

        return 1;
    }


    /**
     * 清除 tombstone 文件
     **/
    public void clearTombstones() {
        // Deletes only the direct entries of the tombstone directory; the collected filePaths list
        // stays unchanged.
        if (!TextUtils.isEmpty(CrashReporter.getTombstonePath())) {
            File tombstones = new File(CrashReporter.getTombstonePath());
            if (tombstones.exists() && tombstones.isDirectory()) {
                File[] files = tombstones.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        files[i].delete();
                    }
                }
            }
        }
    }

    /**
     * Returns quietly, leaving options null, when CrashReporter is not initialized or the
     * directory does not exist.
     */
    public void init(EventTrackingOption options, File tombstonesDir) {
        if (CrashReporter.isInitialized() == false) {
            return;
        }

        if (!tombstonesDir.exists()) {
            return;
        }
        this.options = options;
        this.collectFiles(tombstonesDir);
    }


    public List<String> getFilePaths() {
        return filePaths;
    }
}
