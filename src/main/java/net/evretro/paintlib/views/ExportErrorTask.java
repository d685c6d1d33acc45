/*
 * Runs the failure path of an export, queued by ExportResultHandler.onError. It marks the view's
 * export result false, shows an error toast with string q1, then tells the view the export failed.
 */
package net.evretro.paintlib.views;

import cn.zenvano.painttools.utils.ResourceUtils;
import cn.zenvano.painttools.utils.ToastUtils;

import net.evretro.paintlib.R;

public class ExportErrorTask implements Runnable {

    public final ExportResultHandler resultHandler;

    public ExportErrorTask(ExportResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    @Override
    public void run() {
        PaintView.setExportResult(resultHandler.view, false);

        ToastUtils.show(ResourceUtils.getString(R.string.q1), ToastUtils.ToastType.TOAST_TYPE_ERROR);

        PaintView.onExportFailed(resultHandler.view);
    }
}
