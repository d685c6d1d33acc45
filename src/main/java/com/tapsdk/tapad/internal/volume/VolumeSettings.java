/*
 * Persists a volume on/off flag as a string under one AdStorageImpl key. The flag is loaded once
 * in the constructor and written through on each change.
 */
package com.tapsdk.tapad.internal.volume;

import android.content.Context;

import storage.AdStorageImpl;

/**
 * 保存音量开关状态
 */
public class VolumeSettings {

    private int volumeState;

    public int getVolumeState() {
        return volumeState;
    }

    AdStorageImpl store;
    public static final String VOLUME_STATE_KEY = "settings_volume_state";

    public final static int STATE_ON = 1;
    public final static int STATE_OFF = 0;

    public VolumeSettings(Context context) {
        store = new AdStorageImpl(context);
        try {
            // Any failure, such as a missing key or non-numeric text, leaves the state OFF. A
            // stored number other than 0 or 1 is kept as it is.
            volumeState = Integer.parseInt(store.get(VOLUME_STATE_KEY), 10);
        } catch (Throwable ignored) {
            volumeState = STATE_OFF;
        }
    }

    public void setVolumeState(boolean isOn) {
        this.volumeState = isOn ? STATE_ON : STATE_OFF;
        store.put(VOLUME_STATE_KEY, "" + volumeState);
    }
}
