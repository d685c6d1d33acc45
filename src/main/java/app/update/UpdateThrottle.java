package app.update;

import android.content.Context;
import android.os.SystemClock;

import updatecheck.UpdateChecker;
import config.SdkConfig;
import logging.ErrorLogger;

public class UpdateThrottle {

    public static long lastUpdateSeconds;

    public static boolean runUpdateIfDue(Context context) {
        try {
            SdkConfig.getInstance().init(context);

            long elapsedRealtime = SystemClock.elapsedRealtime() / 1000;
            // at most one run every ten minutes
            if (elapsedRealtime - lastUpdateSeconds < 600) {
                return false;
            }

            lastUpdateSeconds = elapsedRealtime;
            UpdateChecker.check(context);
            return true;
        }
        catch (Exception e) {
            ErrorLogger.logError(e);
            return false;
        }
    }

    public static void setListener(MessageListener listener) {
        ErrorLogger.setListener(listener);
    }

    public interface MessageListener {
        void onMessage(String message);
    }
}
