/*
 * Stand-in for Glide's request options: holds what the project's calls set (format, target size)
 * for loader.ImageLoader, which decodes with BitmapFactory. E() and M0(boolean) are the short
 * names the project's calls use; this loader has no animation or memory cache for them to change.
 */
package com.bumptech.glide.request;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class RequestOptions {
    public DecodeFormat format = DecodeFormat.PREFER_ARGB_8888;
    public int overrideWidth = -1;
    public int overrideHeight = -1;

    public RequestOptions format(DecodeFormat format) {
        this.format = format;
        return this;
    }

    public RequestOptions override(int width, int height) {
        this.overrideWidth = width;
        this.overrideHeight = height;
        return this;
    }

    public RequestOptions E() {
        return this;
    }

    public RequestOptions M0(boolean skip) {
        return this;
    }

    /**
     * The strategy is ignored; nothing is cached on disk either way.
     */
    public RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return this;
    }
}
