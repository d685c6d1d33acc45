/*
 * Receives bitmap callbacks from a PaintView. When a bitmap is ready, it hands the bitmap, borrow
 * id and offset to a SaveDraftTask queued on the view. The status and done callbacks do nothing.
 */
package net.evretro.paintlib.views;

import android.graphics.Bitmap;

public class BitmapResultHandler implements PaintView.BitmapListener {

    public final PaintView view;
    public final PaintView.BitmapTarget target;
    /**
     * keepOpen and forceSave are not read in this class. They stay reachable through the handler
     * that SaveDraftTask receives.
     */
    public final boolean keepOpen;
    public final boolean forceSave;

    public BitmapResultHandler(PaintView view, PaintView.BitmapTarget target, boolean keepOpen, boolean forceSave) {
        this.view = view;
        this.target = target;
        this.keepOpen = keepOpen;
        this.forceSave = forceSave;
    }

    @Override
    public void onStatus(String message) {
    }

    @Override
    public void onBitmapReady(Bitmap bitmap, int borrowId, int borrowOffset) {
        // The callback does no saving itself. The work runs later, in whatever order the view's
        // queueEvent runs queued tasks.
        view.queueEvent(new SaveDraftTask(this, borrowId, borrowOffset, bitmap));
    }

    @Override
    public void onBitmapDone(Bitmap data) {
    }
}
