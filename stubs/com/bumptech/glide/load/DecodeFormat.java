/*
 * Stand-in for Glide's decode format option (Glide ships as an AAR whose dependencies no registry
 * here resolves). Only the value this project asks for.
 */
package com.bumptech.glide.load;

public enum DecodeFormat {
    PREFER_ARGB_8888
}
