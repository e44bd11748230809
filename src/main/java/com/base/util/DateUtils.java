/*
 * Date formatting for the record module: the app's com.evdevik.base.util.DateUtils under the
 * modules' own package name.
 */
package com.base.util;

public class DateUtils extends com.evdevik.base.util.DateUtils {
}
