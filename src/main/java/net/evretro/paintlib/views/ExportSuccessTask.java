/*
 * Runs the success path of an export, queued by ExportResultHandler.onSuccess. It records a true
 * result on the view, then may finish the export.
 */
package net.evretro.paintlib.views;

public class ExportSuccessTask implements Runnable {

    public final ExportResultHandler resultHandler;

    public ExportSuccessTask(ExportResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    @Override
    public void run() {
        PaintView.setExportResult(resultHandler.view, true);

        // onExportDone runs when restore is false, or when restore is true and shouldClose reports
        // true for the view.
        if (!resultHandler.restore || PaintView.shouldClose(resultHandler.view)) {
            PaintView.onExportDone(resultHandler.view);
        }
    }
}
