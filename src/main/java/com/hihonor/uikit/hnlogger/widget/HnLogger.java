/*
 * Provides static logging helpers that prefix each message with a level label and a fixed tag,
 * then write it to the Android log. Two flags are read once, when the class loads, from system
 * properties through a reflective call. The debug flag gates debug output and is reported by
 * isDebug; the info flag gates info output, while warnings and errors are always written. The
 * one-argument methods derive the tag from the caller's source file name by walking the stack, so
 * they must call getCallerTag directly for the frame index to point at the caller.
 */
package com.hihonor.uikit.hnlogger.widget;

import android.text.TextUtils;
import android.util.Log;

import com.hihonor.uikit.hwcommon.utils.HwReflectUtil;

/**
 * 日志工具类。
 * 作为调用android原生log的替代方案
 * 目前支持debug、info、warning、error四个级别日志。
 */
public class HnLogger {
    /**
     * debug级别日志标签。
     */
    private static final String DEBUG_LABEL = "Debug";

    /**
     * info级别日志标签。
     * 用于info级别日志输出时的标签识别。
     */
    private static final String INFO_LABEL = "Info";

    /**
     * warning级别日志标签。
     * 用于warning级别日志输出时的标签识别。
     */
    private static final String WARNING_LABEL = "Warning";

    /**
     * error级别日志标签。
     * 用于error级别日志输出时的标签识别。
     */
    private static final String ERROR_LABEL = "Error";

    /**
     * 系统属性类名。
     */
    private static final String SYSTEM_PROPERTIES_CLASS = "com.hihonor.android.os.SystemPropertiesEx";

    /**
     * 日志前缀。
     */
    private static final String LOG_PREFIX = "HnLogger : ";

    /**
     * 反射方法名。
     */
    private static final String GET_METHOD = "get";

    /**
     * 空字符串常量。
     */
    private static final String EMPTY_VALUE = "";

    /**
     * debug log 是否允许打印标志。
     * debug log 默认不打。
     */
    private static final boolean DEBUG_ENABLED = "1".equals(HwReflectUtil
        .callMethod(null, GET_METHOD, new Class[]{String.class, String.class},
            new Object[]{"hn.uikit.debuggable", "0"}, SYSTEM_PROPERTIES_CLASS));

    /**
     * 信息日志是否允许打印标志。
     */
    private static final boolean INFO_ENABLED = "1".equals(HwReflectUtil
        .callMethod(null, GET_METHOD, new Class[]{String.class, String.class},
            new Object[]{"ro.debuggable", "0"}, SYSTEM_PROPERTIES_CLASS))
        || "3".equals(HwReflectUtil.callMethod(null, GET_METHOD, new Class[]{String.class, String.class},
        new Object[]{"ro.logsystem.usertype", "1"}, SYSTEM_PROPERTIES_CLASS))
        || "5".equals(HwReflectUtil.callMethod(null, GET_METHOD, new Class[]{String.class, String.class},
        new Object[]{"ro.logsystem.usertype", "1"}, SYSTEM_PROPERTIES_CLASS));

    /**
     * Only static members are used, so the private constructor keeps the class from being
     * instantiated.
     */
    private HnLogger() {
    }

    /**
     * debug级别的日志。
     * 以调用方文件名作为标签。
     *
     * @param message 日志内容
     */
    public static void debug(String message) {
        // Returning before getCallerTag skips the stack walk when debug output is off.
        if (!DEBUG_ENABLED) {
            return;
        }
        // The tag is resolved here rather than inside the two-argument overload, so the stack
        // frame at index 2 in getCallerTag is the caller of debug(message).
        debug(getCallerTag(), message);
    }

    /**
     * debug级别日志，当前不输出任何内容。
     *
     * @param tag 日志标签
     * @param message 日志内容
     */
    public static void debug(String tag, String message) {
    }

    /**
     * warning级别的日志。
     * 以调用方文件名作为标签。
     *
     * @param message 日志内容
     */
    public static void warning(String message) {
        // Not gated by any flag; like the other one-argument methods, this must call getCallerTag
        // directly to keep the caller two frames up.
        warning(getCallerTag(), message);
    }

    /**
     * warning级别日志，日志中将打印日志标签tag和信息完整的日志内容message。
     *
     * @param tag 日志标签
     * @param message 日志内容
     */
    public static void warning(String tag, String message) {
        // For example, warning("Foo", "x") writes "Warning HnLogger : x" under tag Foo.
        Log.w(tag, WARNING_LABEL + " " + LOG_PREFIX + message, null);
    }

    /**
     * error级别的日志。
     * 以调用方文件名作为标签。
     *
     * @param message 日志内容
     */
    public static void error(String message) {
        error(getCallerTag(), message);
    }

    /**
     * error级别日志，日志中将打印日志标签tag和信息完整的日志内容message。
     *
     * @param tag 日志标签
     * @param message 日志内容
     */
    public static void error(String tag, String message) {
        // Passes a null throwable, so only the formatted message is logged, with no stack trace.
        error(tag, message, null);
    }

    /**
     * error级别日志，日志中将打印日志标签tag和信息完整的日志内容message。
     *
     * @param tag 日志标签
     * @param message 日志内容
     * @param throwable 异常捕获
     */
    public static void error(String tag, String message, Throwable throwable) {
        // A non-null throwable is handed to Log.e along with the message, for example "Error
        // HnLogger : failed".
        Log.e(tag, ERROR_LABEL + " " + LOG_PREFIX + message, throwable);
    }

    /**
     * 返回当前日志是否是debug版本。
     *
     * @return boolean 是否是debug版本
     */
    public static boolean isDebug() {
        // Reports only the debug flag; the info flag is not exposed.
        return DEBUG_ENABLED;
    }

    // 取调用方的源文件名（去掉扩展名）作为日志标签
    private static String getCallerTag() {
        // Frame 0 is this method, frame 1 is the public one-argument logging method, and frame 2
        // is its caller.
        StackTraceElement[] stackTraceElement = new Throwable().getStackTrace();
        if (stackTraceElement != null && stackTraceElement.length > 2) {
            StackTraceElement stackTrace = stackTraceElement[2];
            if (stackTrace != null) {
                String fileName = stackTrace.getFileName();
                // Frames can lack a file name, in which case an empty tag is returned.
                if (TextUtils.isEmpty(fileName)) {
                    return EMPTY_VALUE;
                }
                // Strips the extension after the last dot: "MainActivity.java" gives
                // "MainActivity", while a name with no dot is returned unchanged.
                int index = fileName.lastIndexOf(".");
                return index != -1 ? fileName.substring(0, index) : fileName;
            }
        }
        return EMPTY_VALUE;
    }

    /**
     * info级别的日志。
     * 以调用方文件名作为标签。
     *
     * @param message 日志内容
     */
    public static void info(String message) {
        // Checked here as well as in the two-argument overload, so the stack walk is skipped when
        // info output is off.
        if (!INFO_ENABLED) {
            return;
        }
        info(getCallerTag(), message);
    }

    /**
     * info级别日志，日志中将打印日志标签tag和信息完整的日志内容message。
     *
     * @param tag 日志标签
     * @param message 日志内容
     */
    public static void info(String tag, String message) {
        if (!INFO_ENABLED) {
            return;
        }
        Log.i(tag, INFO_LABEL + " " + LOG_PREFIX + message, null);
    }
}
