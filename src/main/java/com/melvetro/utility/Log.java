package com.melvetro.utility;

/**
 * printf-style logger of the SDK. The message is formatted only when arguments are given, so a
 * message that carries a '%' of its own is printed as it is.
 */
public class Log {

    public static void d(String tag, String format, Object... args) {
        android.util.Log.d(tag, format(format, args));
    }

    public static void i(String tag, String format, Object... args) {
        android.util.Log.i(tag, format(format, args));
    }

    public static void w(String tag, String format, Object... args) {
        android.util.Log.w(tag, format(format, args));
    }

    public static void e(String tag, String format, Object... args) {
        android.util.Log.e(tag, format(format, args));
    }

    private static String format(String format, Object... args) {
        // A null format logs the text "null" and does not throw.
        if (format == null) return "null";
        // With no arguments the format is logged untouched, so "100%" prints as it is. With
        // arguments, a stray '%' reaches String.format, which throws.
        return args == null || args.length == 0 ? format : String.format(format, args);
    }
}
