/*
 * Prunes a log directory on a background thread. It picks the newest log that is not today's and
 * sends the uploader a small JSON request with that file's path. It then deletes that file and
 * every older one, keeping the target when the upload fails. cleanAsync starts a new thread on
 * each call, running CleanupTask, which calls the static clean. deleteOldLogs is synchronized, so
 * overlapping runs on one instance take turns.
 */
package app.logging2;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.upload.LogUploader;
import app.util.PathUtils;

public final class LogFileCleaner {

    public File logDir = null;
    public LogUploader uploader = null;

    /**
     * コンストラクタ
     *
     * @param _path
     *          クリーニング対象ディレクトリのパス
     */
    public LogFileCleaner(String _path, LogUploader _uploader) {
        logDir = new File(_path);
        uploader = _uploader;
    }

    /**
     * 非同期でのログの自動送信・ログの自動削除
     */
    public final void cleanAsync() {
        new Thread(new CleanupTask(this)).start();
    }


    /**
     * static maker for calling internal clean on async
     * @param cleaner
     * @throws JSONException
     */
    public static void clean(LogFileCleaner cleaner) throws JSONException {
        cleaner.deleteOldLogs();
    }

    /**
     * 本日の分以外のログファイルを自動的に削除します。
     * @throws JSONException
     */
    private synchronized void deleteOldLogs() throws JSONException {
        if (logDir == null) return;
        if (!(logDir.exists() && logDir.isDirectory() && logDir.list().length != 0)) {
            return;
        }

        // すべてのログファイルを取得
        List<String> fileList = new ArrayList<String>();
        for (String s : logDir.list()) {
            fileList.add(s);
        }

        // 古い順に並び替え
        Collections.sort(fileList);
        // 直近のファイル
        String errFileName = fileList.get(fileList.size() - 1);
        // Sorting names lexically matches date order for names of the form yyyyMMdd.log. The files
        // at indices below cleanFileNum are deleted, and the target sits at the last of those
        // indices.
        int cleanFileNum = fileList.size();
        Date today = Calendar.getInstance().getTime();
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        // 本日のログの場合は、それ以前で直近のファイルを対象とする

        if (errFileName.equals(dateFormat.format(today) + ".log")) {

            // 本日分以外のファイルが存在しない場合は何もしない
            if (fileList.size() < 2) {
                return;
            } else {
                // For files A < B < today's log, the target becomes B and cleanFileNum becomes 2,
                // so today's file is never deleted.
                errFileName = fileList.get(fileList.size() - 2);
                cleanFileNum--;
            }
        }

        // ログ収集リクエストを作成
        String errRequest = buildErrorJson(PathUtils.buildPath(logDir.getAbsolutePath(), errFileName));

        // ログ収集を依頼
        boolean rtn = uploader.logCollect(errRequest);

        // 失敗した場合は対象のログファイルは削除しない
        if (!rtn) {
            // On success, the target is deleted along with all older files. On failure, this
            // spares the target: with files A < B < today's log, only A is deleted.
            cleanFileNum--;
        }

        // ファイルを削除する
        for (int i = 0; i < cleanFileNum; i++) {
            String deleteFileName = fileList.get(i);
            File clrFile = new File(logDir, deleteFileName);
            clrFile.delete();
        }
    }

    /**
     * Builds JSON with type "id" and the path under "error"; if building fails, an empty string is
     * returned.
     */
    public static String buildErrorJson(String url) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", "id");
            json.put("error", url);
        } catch (Exception e) {
            // 発生しない
            return "";
        }
        return json.toString();
    }

}
