/*
 * Finds the current process name by trying four sources in order: Application.getProcessName on
 * API 28 and later, ActivityThread.currentProcessName reached by reflection, the
 * /proc/<pid>/cmdline file, and the ActivityManager list of running processes. Each later source
 * is tried only while the earlier ones gave null.
 */
package com.selbeza.creator;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.List;

public class ProcessUtils {
    @Nullable
    public static String getProcessName(@NonNull Context context) {
        // The first source that gives a non-null name wins.
        String processName = getProcessNameFromApp();
        if (processName == null) {
            processName = getCurrentProcessName();
        }

        if (processName == null) {
            processName = readProcessCmdline(context);
        }

        if (processName == null) {
            processName = getProcessNameFromAm(context);
        }

        return processName;
    }

    public static String getProcessNameFromAm(@NonNull Context context) {
        int pid = android.os.Process.myPid();
        String processName = null;

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
            if (infos != null) {
                // If several entries share the pid, the last one found is kept; the result is null
                // when none match or the service gives no list.
                for (ActivityManager.RunningAppProcessInfo info : infos) {
                    if (info.pid == pid) {
                        processName = info.processName;
                    }
                }
            }
        }

        return processName;
    }
    public static String getCurrentProcessName() {
        String processName = null;
        try {
            // Reflects into a hidden framework class; any failure, including a missing class or
            // method, is printed and the result stays null.
            @SuppressLint("PrivateApi")
            Class<?> activityThread = Class.forName(
                    "android.app.ActivityThread", false, Application.class.getClassLoader());
            Method method = activityThread.getDeclaredMethod("currentProcessName");
            method.setAccessible(true);
            // The static method is invoked with a null receiver, and a result that is not a String
            // is ignored.
            Object value = method.invoke(null);
            if(value instanceof String) {
                processName = (String) value;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return processName;
    }

    public static String getProcessNameFromApp() {
        // Below API 28 this source is unavailable and gives null.
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        return null;
    }

    private static String readProcessCmdline(@NonNull Context context) {
        try {
            int pid = android.os.Process.myPid();
            String processName ="/proc/"+pid+"/cmdline";
            File file = new File(processName);
            BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
            // trim also strips leading and trailing NUL bytes from cmdline, since it removes every
            // character up to U+0020.
            String pkgName = bufferedReader.readLine().trim();

            bufferedReader.close();
            processName = pkgName;

            return processName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed read gives an empty string rather than null.
        return "";
    }


}
