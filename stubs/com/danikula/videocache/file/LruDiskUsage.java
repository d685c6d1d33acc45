// Stand-in for AndroidVideoCache (a caching proxy for streamed media; no served jar): which cached files to keep.
package com.danikula.videocache.file;

import java.io.File;

public abstract class LruDiskUsage {
    protected abstract boolean accept(File file, long totalSize, int totalCount);
}
