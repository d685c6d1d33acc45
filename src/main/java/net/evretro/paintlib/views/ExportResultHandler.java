/*
 * Turns export listener callbacks into tasks queued on the PaintView. An error queues
 * ExportErrorTask and success queues ExportSuccessTask; both read the view and restore back from
 * this handler. onStart does nothing.
 */
package net.evretro.paintlib.views;

public class ExportResultHandler implements PaintView.ExportListener {

    public final PaintView view;
    public final boolean restore;

    public ExportResultHandler(PaintView view, boolean restore) {
        this.view = view;
        this.restore = restore;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onError() {
        view.queueEvent(new ExportErrorTask(this));
    }

    @Override
    public void onSuccess() {
        view.queueEvent(new ExportSuccessTask(this));
    }
}
