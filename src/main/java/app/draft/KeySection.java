/*
 * Wraps one key of the paint surface, identified by keyId, as an SDK section and frame. The id,
 * name and active state are read on the calling thread from the paint's auto-save draft data or
 * current key. The thumbnail, rename and activation are queued onto the paint's event queue, and
 * the caller waits on a PendingCounter that each queued helper decrements as its last step.
 */
package app.draft;

import app.brush.FileLogger;

import android.graphics.Bitmap;
import android.text.TextUtils;

import net.evretro.paintlib.model.DrawModel;
import net.evretro.sdk.HsjFrame;
import net.evretro.sdk.HsjSection;
import net.evretro.sdk.impl.HsjPaintImpl;

public class KeySection implements HsjSection, HsjFrame {
    public final HsjPaintImpl paint;
    public int keyId;
    public String keyName;

    public KeySection(HsjPaintImpl paint, int keyId) {
        this.paint = paint;
        this.keyId = keyId;
    }

    private void loadThumb(int index, Bitmap[] ref, PendingCounter counter) {
        FileLogger.getInstance().log("keyimpl.getThumb " + keyId + "," + index);
        ref[0] = paint.getKeyThumb(keyId, index);
        counter.decrement();
    }

    private void applyName(String name, PendingCounter countProgram) {
        // keyName is written here, but getName reads the draft data instead of this field.
        keyName = name;
        paint.setSdkKeyName(keyId, name);
        countProgram.decrement();
    }

    private void applyActive(PendingCounter counter) {
        paint.setCurrentKey(this);
        counter.decrement();
    }

    public DrawModel.SDKKeyInfo.Builder findKeyInfo() {
        // A negative id has no entry, and draft data without SDK info holds no keys, so both cases
        // give null.
        if (keyId < 0) return null;

        if (!paint.getDrawInfo().getAutoSaveDrawDataBuilder().hasSdkInfo()) {
            return null;
        }

        DrawModel.SDKInfo.Builder sdkInfo = paint.getDrawInfo().getAutoSaveDrawDataBuilder().getSdkInfoBuilder();
        // This is a linear scan, so if two entries share the key id, the first one wins.
        for (int i = 0; i < sdkInfo.getMultiKeysCount(); i++) {
            DrawModel.SDKKeyInfo.Builder keyInfo = sdkInfo.getMultiKeysBuilder(i);
            if (keyInfo.getKey() == keyId) {
                return keyInfo;
            }
        }

        return null;
    }

    @Override
    public int getId() {
        return keyId;
    }

    @Override
    public String getName() {
        DrawModel.SDKKeyInfo.Builder key = findKeyInfo();
        if (key != null) {
            String name = key.getName();
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        // This is the fallback when there is no entry or its name is null or empty; for example,
        // keyId 3 gives "sec-3".
        return "sec-" + keyId;
    }

    @Override
    public Bitmap getThumb(int thumbSize) {
        PendingCounter counter = new PendingCounter();
        // The count is raised before queueing, so it is already one when the queued task
        // decrements it.
        counter.increment();

        // The one-slot array lets the lambda hand the bitmap back, since captured locals must be
        // effectively final.
        Bitmap[] ref = new Bitmap[1];
        // 投递到渲染线程执行，并等待其完成
        paint.queueEvent(() -> KeySection.this.loadThumb(thumbSize, ref, counter));

        counter.awaitZero();

        return ref[0];
    }

    @Override
    public boolean isActive() {
        // Ids are compared, not objects, so another KeySection with the same keyId also counts as
        // active.
        return paint.getCurrentKey().keyId == keyId;
    }

    @Override
    public void setActive() {
        PendingCounter counter = new PendingCounter();
        counter.increment();

        paint.queueEvent(() -> KeySection.this.applyActive(counter));

        counter.awaitZero();
    }

    @Override
    public void setName(String name) {
        PendingCounter counter = new PendingCounter();
        counter.increment();

        paint.queueEvent(() -> KeySection.this.applyName(name, counter));
        counter.awaitZero();
    }
}
