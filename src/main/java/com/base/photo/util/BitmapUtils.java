/*
 * Bitmaps of the record module (a whole scroll view or a text as a picture, saving to the
 * gallery): the app's com.evdevik.base.util.BitmapUtils under the photo module's package name.
 */
package com.base.photo.util;

public class BitmapUtils extends com.evdevik.base.util.BitmapUtils {
}
