package org.synebex.plugin;

import android.util.Log;
import android.util.Printer;

/**
 * Printer that writes every line to the error log with tag Log_trace.
 */
public class LogPrinter implements Printer {

    @Override
    public void println(String message) {
        Log.e("Log_trace", message);
    }

    private static void logWithLevel(int level, Object... messages) {

    }

    /**
     * Always uses the error level.
     */
    public static void log(Object... messages) {
        logWithLevel(Log.ERROR, messages);
    }
}
