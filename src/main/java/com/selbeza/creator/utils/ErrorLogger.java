/*
 * Writes a caught error to the Android error log under one fixed tag, with its stack trace.
 */
package com.selbeza.creator.utils;

import android.util.Log;

/** Logs an error the app caught and goes on from. */
public final class ErrorLogger {
    private ErrorLogger() {
    }

    public static void log(Throwable error) {
        Log.e("ErrorLogger", String.valueOf(error.getMessage()), error);
    }
}
