/*
 * Receives whether an attachment upload finally succeeded or failed.
 */
package com.dravovik.crashsight.proguard;

public interface UploadCallback {
    void onUploadResult(boolean uploadResult);
}
