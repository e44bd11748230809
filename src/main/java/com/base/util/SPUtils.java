/*
 * Reads and writes the login and record modules' settings. It is the app's
 * com.evdevik.base.util.SPUtils under the modules' own package name, so both keep their values in
 * the same preferences file and the login module's writes are what the app reads.
 */
package com.base.util;

public class SPUtils extends com.evdevik.base.util.SPUtils {
}
