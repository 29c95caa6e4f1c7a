package com.alremex.mytaman.util;

/**
 * App-wide logging, forwarded to android.util.Log.
 * Messages may be null (callers log e.getMessage()); android.util.Log rejects a null message.
 */
public class Log {

    private static final String TAG = "MyTaman";

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void println(String msg) {
        android.util.Log.println(android.util.Log.DEBUG, TAG, String.valueOf(msg));
    }

    // Logs the stack of the calling thread
    public static void dumpStack() {
        android.util.Log.d(TAG, "Stack trace", new Throwable());
    }

    public static void dumpStack(Exception e) {
        android.util.Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
