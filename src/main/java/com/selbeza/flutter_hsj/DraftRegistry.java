/*
 * A process-wide static cache of drafts keyed by id, plus the single open paint session. The host
 * API registers drafts after listing or creating them and later looks them up by id. createPaint
 * attaches whatever paintListener is assigned at that moment, so the plugin sets that field before
 * any paint is created.
 */
package com.selbeza.flutter_hsj;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

import net.evretro.sdk.HSJ;
import net.evretro.sdk.HsjDraft;
import net.evretro.sdk.HsjPaint;

public class DraftRegistry {
    private static HashMap<String, HsjDraft> drafts = new HashMap<>();
    private static HsjPaint paint = null;
    public static PaintListenerBridge paintListener = null;

    public static void addDrafts(Iterable<HsjDraft> draftList) {
        for (HsjDraft draft : draftList) {
            // A draft whose id is already present replaces the earlier entry.
            drafts.put(draft.getId(), draft);
        }
    }

    public static void addDraft(HsjDraft draft) {
        drafts.put(draft.getId(), draft);
    }

    public static void clearDrafts() {
        drafts.clear();
    }

    public static HsjPaint createPaint(Context context) {
        Log.d("hsj", "create paint");
        paint = HSJ.getInstance().createHsjPaint(context);
        paint.setPaintListener(paintListener);
        return paint;
    }

    public static HsjDraft getDraft(String id) {
        return drafts.get(id);
    }

    public static HsjPaint getPaint() {
        return paint;
    }

    public static void closePaint(HsjPaint paint1) {
        // Only the current paint is closed; any other instance is logged and left untouched. Its
        // listener is detached before close, and the field is nulled afterwards.
        if (paint != paint1) {
            Log.e("hsj", "paint not same!!!");
            return;
        }
        Log.i("hsj", "paint close 1");
        paint.setPaintListener(null);
        paint.close();
        paint = null;
        Log.i("hsj", "paint close 2");
    }

    public static void removeDraft(String draftId) {
        drafts.remove(draftId);
    }
}
