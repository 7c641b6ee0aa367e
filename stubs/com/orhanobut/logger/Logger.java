// Stand-in for orhanobut logger 1.x Logger: formats the message and writes it to android.util.Log under the tag set by init, if the level allows.
package com.orhanobut.logger;

import android.util.Log;

public final class Logger {
    private static String tag = "Logger";
    private static LogLevel level = LogLevel.FULL;

    public static final class Settings {
        public Settings logLevel(LogLevel logLevel) {
            level = logLevel;
            return this;
        }
    }

    public static Settings init(String logTag) {
        tag = logTag;
        return new Settings();
    }

    public static void d(String message, Object... args) {
        log(Log.DEBUG, message, args);
    }

    public static void e(String message, Object... args) {
        log(Log.ERROR, message, args);
    }

    private static void log(int priority, String message, Object... args) {
        if (level == LogLevel.NONE) return;
        String text = String.valueOf(message);
        if (args.length > 0) {
            try {
                text = String.format(text, args);
            } catch (RuntimeException e) {
                StringBuilder b = new StringBuilder(text);
                for (Object a : args) b.append(' ').append(a);
                text = b.toString();
            }
        }
        // Writes the bare text in one call, unlike logger 1.x, which by default frames it in
        // borders with thread and caller lines.
        Log.println(priority, tag, text);
    }
}
