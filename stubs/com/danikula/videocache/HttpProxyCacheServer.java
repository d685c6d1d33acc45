// Stand-in for AndroidVideoCache (a caching proxy for streamed media; no served jar): it proxies nothing and caches nothing, so media is
// played straight from its URL.
package com.danikula.videocache;

import android.content.Context;

import com.danikula.videocache.file.LruDiskUsage;
import com.danikula.videocache.file.Md5FileNameGenerator;

import java.io.File;

public class HttpProxyCacheServer {
    public String getProxyUrl(String url) {
        return url;
    }

    public static final class Builder {
        public Builder(Context context) {
        }

        public Builder diskUsage(LruDiskUsage diskUsage) {
            return this;
        }

        public Builder cacheDirectory(File directory) {
            return this;
        }

        public Builder fileNameGenerator(Md5FileNameGenerator generator) {
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer();
        }
    }
}
