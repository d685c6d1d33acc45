/*
 * Appends one-line entries to a single log file. configure sets the directory, file name and
 * header, and each write prefixes the header and joins the messages with commas. All public
 * methods synchronize on the class, so entries written from different threads do not interleave.
 * Nothing is written while the file name or header is empty, and I/O exceptions are swallowed.
 */
package app.logging2;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import app.util.StringUtils;

/**
 * ファイルへクラッシュ情報を吐き出すユーティリティです。 指定したファイルのサイズが上限を超えた場合はファイルを上書きします。
 */
public final class CrashLogger {

    public static String logDir = "";
    public static String logFileName = "";
    public static String logHeader = "";


    public synchronized static void logMessage(String message) {
        List<String> additionalMessage = new ArrayList<>();
        additionalMessage.add(message);
        writeEntries(additionalMessage);
    }

    public synchronized static void configure(String path, String fileName , String header) {
        logDir = path;
        logFileName = fileName;
        logHeader = header;
    }

    /**
     * 例外情報をログ出力します。
     *
     * @param e
     *            例外
     */
    public synchronized static void logThrowable(Throwable e) {
        List<String> additionalMessage = new ArrayList<>();

        // A null throwable still produces an entry, with an empty message after the header.
        String additionalStr = "";
        if (e != null) {
            StringWriter errors = new StringWriter();
            e.printStackTrace(new PrintWriter(errors));
            additionalStr = errors.toString();
        }
        additionalMessage.add(additionalStr);

        writeEntries(additionalMessage);
    }

    public synchronized static void writeEntries(List<String> additionalEntry) {
        if (StringUtils.isEmpty(logFileName) || StringUtils.isEmpty(logHeader)) {
            return;
        }

        StringBuffer log = new StringBuffer();
        // ログのヘッダーを付与
        log.append(logHeader);

        // ログの本文
        for (String s : additionalEntry) {
            log.append(", " + s);
        }

        // 永続化
        log.append("\n");
        try {
            File dir = new File(logDir);
            // If mkdirs fails, createNewFile then throws, and the catch below drops the entry.
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File file = new File(logDir, logFileName);
            if (!file.exists()) {
                file.createNewFile();
            }

            // 50KBを超える場合はファイルをクリア
            long size = file.length();
            Writer out;
            // Overwrites instead of appending when the entry would push the file past 51,200. For
            // example, a 50,000-byte file plus a 1,300-character entry is replaced by just that
            // entry. The check counts characters, not encoded bytes.
            if (size + log.length() > 50 * 1024) {
                // サイズを超える場合はログを上書き
                out = new FileWriter(file);
            } else {
                out = new FileWriter(file, true);
            }
            out.write(log.toString());
            out.flush();
            out.close();
        } catch (Exception ex) {
        }
    }
}
