/*
 * Log output for the modules of the com.base packages: the app's com.evdevik.base.util.LogUtils
 * under the modules' own package name.
 */
package com.base.util;

public class LogUtils extends com.evdevik.base.util.LogUtils {
}
