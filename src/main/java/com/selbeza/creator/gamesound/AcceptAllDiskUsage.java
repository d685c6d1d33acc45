/*
 * Disk-usage policy for the proxy cache that accepts every file whatever the total size or count,
 * so cached audio is kept.
 */
package com.selbeza.creator.gamesound;

import com.danikula.videocache.file.LruDiskUsage;

import java.io.File;

public class AcceptAllDiskUsage extends LruDiskUsage {
    @Override
    protected boolean accept(File file, long l, int i) {
        return true;
    }
}
