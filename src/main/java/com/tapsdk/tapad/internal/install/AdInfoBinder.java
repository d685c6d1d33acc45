/*
 * Wraps an AdInfo in a Binder so the ad data can travel wherever an IBinder is accepted.
 */
package com.tapsdk.tapad.internal.install;

import android.os.Binder;

import com.tapsdk.tapad.model.entities.AdInfo;

public class AdInfoBinder extends Binder {

    public final AdInfo adInfo;

    public AdInfoBinder(AdInfo adInfo) {
        this.adInfo = adInfo;
    }
}
