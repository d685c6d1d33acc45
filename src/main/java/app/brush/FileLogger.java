package app.brush;

import android.text.TextUtils;

import app.lanvonia.OpenIdHelper;
import app.filter.render.Utf8Encoder;
import app.util.BitmapFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileLogger {
    public static class InstanceHolder {
        public final static FileLogger instance = new FileLogger();

        public static FileLogger getInstance() {
            return instance;
        }
    }

    public static FileLogger getInstance() {
        return FileLogger.InstanceHolder.getInstance();
    }

    //region [ 变量属性 ]

    /**
     * 日志级别：大于0时初始化日志文件，大于1时写入日志
     */
    public int logLevel = 2;
    public String logFilePath;  // 日志文件路径
    public ExecutorService executor;             // 定义线程池

    //endregion

    //region [ 构造函数 ]

    public FileLogger() {
        executor = Executors.newSingleThreadExecutor();
    }

    //endregion

    //region [ 私有函数 ]

    private void writeLine(String log) {
        try (FileOutputStream fos = new FileOutputStream(logFilePath, true)) {
            fos.write(Utf8Encoder.encode(log + "\n"));
            fos.flush();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //endregion


    //region [ 公开函数 ]

    public void log(String text) {
        // 根据日志级别，判断要不要输出
        if (logLevel <= 1) {
            return;
        }
        if (TextUtils.isEmpty(logFilePath)) {
            return;
        }
        executor.submit(() -> {
            writeLine(text);
        });
    }

    // 初始化新的日志文件
    public void initLogFile(String rootDir) {
        // 根据日志级别，判断要不要初始化
        if (logLevel <= 0) {
            return;
        }
        BitmapFileUtils.prepareDir(rootDir);
        // 使用当前时间戳生成文件基名
        SimpleDateFormat format = new SimpleDateFormat(OpenIdHelper.getOpenId(""));
        String date = format.format(new Date());
        logFilePath = rootDir + File.separator + OpenIdHelper.getOpenId("") + date + OpenIdHelper.getOpenId("");
    }

    //endregion
}
