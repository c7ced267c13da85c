/*
 * Static logger with one switch per level, all off by default; each message goes to
 * android.util.Log or, for debug and warn, to a LogListener when one is set. Most methods build
 * the tag from the calling code's class, method and line, read off the current stack trace. The
 * switches, prefix and listener are public fields set from outside.
 */
package com.ixtatec.assistant;

import android.text.TextUtils;
import android.util.Log;

public class Logger {
    public static String tagPrefix = "";
    public static LogListener listener;
    public static boolean debugEnabled = false;
    public static boolean infoEnabled = false;
    public static boolean verboseEnabled = false;
    public static boolean errorEnabled = false;
    public static boolean warnEnabled = false;
    public static boolean fileLogEnabled = false;

    public static StackTraceElement getCallerElement() {
        // The fixed depth 4 assumes a set number of frames between here and the caller; a call
        // through the format overload of debug adds a frame, so it picks a different frame than a
        // direct call.
        return Thread.currentThread().getStackTrace()[4];
    }

    private static String formatElement(StackTraceElement element) {
        String fullClassName = element.getClassName();
        String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
        String methodName = element.getMethodName();
        int lineNumber = element.getLineNumber();

        String tag = String.format("%s.%s(L:%d)", className, methodName, lineNumber);

        if (!TextUtils.isEmpty(tagPrefix)) {
            tag = tagPrefix + ":" + tag;
        }

        return tag;
    }

    public static void debug(String message) {
        if (debugEnabled) {
            StackTraceElement caller = getCallerElement();
            String tag = formatElement(caller);

            // A set listener receives the message instead of Log, not in addition to it.
            if (listener != null) {
                listener.onDebug(tag, message);
            } else {
                Log.d(tag, message);
            }
        }
    }

    public static void warn(String message) {
        if (warnEnabled) {
            StackTraceElement caller = getCallerElement();
            String tag = formatElement(caller);

            if (listener != null) {
                listener.onWarn(tag, message);
            } else {
                Log.w(tag, message);
            }
        }
    }

    /**
     * String.format runs before the level check, so a disabled call still pays for the formatting.
     */
    public static void debug(String format, Object... args) {
        debug(String.format(format, args));
    }

    public static void info(String message) {
        if (infoEnabled) {
            Log.i(formatElement(getCallerElement()), message);
        }
    }

    public static void info(String format, Object... args) {
        info(String.format(format, args));
    }

    public static void error(String message) {
        if (errorEnabled) {
            Log.e(formatElement(getCallerElement()), message);
        }
    }

    /**
     * Uses the tag as given and skips the stack lookup.
     */
    public static void error(String tag, String message) {
        if (errorEnabled) {
            Log.e(tag, message);
        }
    }

    public interface LogListener {
        void onDebug(String tag, String message);
        void onWarn(String tag, String message);
    }
}
