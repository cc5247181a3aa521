package com.zenrivan.guniaostock.util;

import android.util.Log;

/**
 * Logs to logcat and appends the same line to the log file.
 */
public class LogUtil {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
        // The test reads these lines back, in call order, from stockapp/LogAll.txt.
        FileUtil.appendStrToFile(tag + ": " + msg + "\n");
    }
}
