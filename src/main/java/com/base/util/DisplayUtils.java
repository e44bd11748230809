/*
 * Screen sizes and dp/px conversions for the login and record modules: the app's
 * com.evdevik.base.util.DisplayUtils under the modules' own package name.
 */
package com.base.util;

public class DisplayUtils extends com.evdevik.base.util.DisplayUtils {
}
