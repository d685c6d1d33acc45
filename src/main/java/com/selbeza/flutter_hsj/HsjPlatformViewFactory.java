/*
 * Builds one HsjPlatformView per Flutter request, decoding creation arguments with the standard
 * message codec.
 */
package com.selbeza.flutter_hsj;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

public class HsjPlatformViewFactory extends PlatformViewFactory {

    public HsjPlatformViewFactory() {
        super(StandardMessageCodec.INSTANCE);
    }

    @NonNull
    @Override
    public PlatformView create(Context context, int id, @Nullable Object args) {
        // Unchecked cast; null args gives a null map, which the view constructor cannot read.
        Map<String, Object> creationParams = (Map<String, Object>) args;
        return new HsjPlatformView(context, id, creationParams);
    }
}
