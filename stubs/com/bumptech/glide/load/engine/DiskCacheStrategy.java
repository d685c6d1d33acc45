/*
 * Stand-in for Glide's disk cache option, under the short name the project's calls use.
 * The loader behind it (loader.ImageLoader) keeps no disk cache.
 */
package com.bumptech.glide.load.engine;

public class DiskCacheStrategy {
    public static final DiskCacheStrategy b = new DiskCacheStrategy();
}
