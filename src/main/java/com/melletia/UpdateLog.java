/*
 * Writes update-module messages to Logcat under one tag, prefixing debug text with the simple
 * class and method name of the code that called debug.
 */
package com.melletia;

import android.util.Log;

public class UpdateLog {

    private static String formatMessage(String message) {
        String caller = getCallerTag();
        return caller + " = " + message;
    }

    private static String getCallerTag() {
        try {
            // Index 5 skips the stack lookup frames plus getCallerTag, formatMessage and debug, so
            // it fits only calls routed through debug. A short stack falls back to an empty tag.
            StackTraceElement caller = Thread.currentThread().getStackTrace()[5];
            final String className = caller.getClassName();
            // Keeps text after the last dot, e.g. com.melletia.UpdateChecker$1 becomes
            // UpdateChecker$1.
            return " [" + className.substring(className.lastIndexOf(".") + 1) + "] " + caller.getMethodName();
        } catch (Exception e) {
            return "";
        }
    }

    public static void debug(String message) {
        Log.d("Updater-Module", formatMessage(message));
    }

    public static void error(Throwable ex) {
        if (ex == null) return;
        try {
            // String.valueOf turns a null message into the text "null".
            Log.e("Updater-Module", String.valueOf(ex.getMessage()));
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
