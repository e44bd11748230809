/*
 * Level-based logging wrappers around android.util.Log under the tag "applog". Every output method
 * checks the constant isDeBug, which is false, so none of them prints anything. log(String,int)
 * maps the numeric constants ERROR through VERBOSE onto e, w, i, d and v, and log(Throwable,int)
 * first renders the stack trace into a string.
 */
package com.evdevik.base.util;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/***
 * android里打印日志的工具
 */
public class LogUtils {

    private final static String TAG = "applog";

    /**
     * The Constant ERROR.
     */
    public final static int ERROR = 1;

    /**
     * The Constant WARN.
     */
    public final static int WARN = 2;

    /**
     * The Constant INFO.
     */
    public final static int INFO = 3;

    /**
     * The Constant DEBUG.
     */
    public final static int DEBUG = 4;

    /**
     * The Constant VERBOSE.
     */
    public final static int VERBOSE = 5;

    /**
     * The defaut date format.
     */
    private final static String INFORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * All output methods check this single flag, so setting it to true turns on every level at
     * once.
     */
    private static final boolean isDeBug = false;


    /**
     * 记录异常栈的日志
     *
     * @param ex
     * @param level
     */
    public static void log(Throwable ex, int level) {
        log(exToString(ex), level);
    }

    /**
     * A level outside 1 to 5 matches no case, and the message is dropped.
     */
    public static void log(String errInfo, int level) {
        switch (level) {
            case VERBOSE:
                v(errInfo);
                break;
            case DEBUG:
                d(errInfo);
                break;
            case INFO:
                i(errInfo);
                break;
            case WARN:
                w(errInfo);
                break;
            case ERROR:
                e(errInfo);
                break;
        }
    }

    /**
     * Error string.
     *
     * @param ex the ex
     * @return the string
     */
    private static String exToString(Throwable ex) {
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        // Closing the PrintWriter flushes the trace into the StringWriter before toString reads
        // it.
        printWriter.close();
        return writer.toString();
    }

    public static void v(String msg) {
        if (isDeBug) {
            Log.v(TAG, msg);
        }
    }

    public static void d(String msg) {
        if (isDeBug) {
            Log.d(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (isDeBug) {
            Log.i(TAG, msg);
        }
    }

    public static void w(String msg) {
        if (isDeBug) {
            Log.w(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (isDeBug) {
            Log.e(TAG, msg);
        }
    }


}
