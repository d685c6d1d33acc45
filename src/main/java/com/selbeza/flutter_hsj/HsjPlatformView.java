/*
 * Exposes a drawing surface to Flutter as a platform view, rendering a draft looked up by ID. The
 * constructor gets an HsjPaint from DraftRegistry, configures it from the creation params and
 * fetches the draft. getView builds the GLSurfaceView lazily and caches it. dispose hands the
 * paint back to DraftRegistry.
 */
package com.selbeza.flutter_hsj;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.plugin.platform.PlatformView;

import java.util.Map;

import net.evretro.sdk.HsjDraft;
import net.evretro.sdk.HsjPaint;

public class HsjPlatformView implements PlatformView {
    private HsjPaint paint;
    private HsjDraft draft;
    private GLSurfaceView glSurfaceView;

    HsjPlatformView(@NonNull Context context, int id, @Nullable Map<String, Object> creationParams) {
        paint = null;
        draft = null;
        glSurfaceView = null;
        paint = DraftRegistry.createPaint(context);

        // creationParams must be non-null and carry all four keys; a missing integer key fails
        // when its null is cast to int.
        String draftID = (String) creationParams.get("draftId");
        int pWidth = (int) creationParams.get("horizontalPadding");
        int pHeight = (int) creationParams.get("verticalPadding");
        int yOffset = (int) creationParams.get("yOffset");
        paint.initPaintParams(0xFF1A1A1A, 0xFF1A1A1A, pWidth, pHeight, yOffset);

        draft = DraftRegistry.getDraft(draftID);
    }

    @Override
    public void dispose() {
        DraftRegistry.closePaint(paint);
        glSurfaceView = null;
        draft = null;
        paint = null;
    }

    @Nullable
    @Override
    public View getView() {
        if (null == draft) {
            Log.e("hsj", "get draft View null");
            return null;
        }

        // Built once and reused afterwards; if creation returns null, the next call retries.
        if (null == glSurfaceView) {
            glSurfaceView = paint.getGLSurfaceView(draft);
        }

        if (null == glSurfaceView) {
            Log.e("hsj", "get View null");
        }

        return glSurfaceView;
    }
}
