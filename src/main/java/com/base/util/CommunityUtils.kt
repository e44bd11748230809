/*
 * Display helpers that clamp a cover image's height to a range set by screen width and abbreviate
 * view counts.
 */
package com.base.util

object CommunityUtils {
    /**
     * 获取封面高度
     * w 屏幕宽度
     */
    fun getCoverHeight(w: Int, height: Int, width: Int): Int {
        val maxHeight = w * 4 / 3
        val minHeight = w * 3 / 4
        // Scales the image height to screen width; e.g. w=1080 with a 1000x1200 image gives
        // 1200*1080/1000=1296, truncated by integer division, and width 0 throws.
        val scaledHeight = height * w / width
        // Bounds for w=1080 are 810 and 1440, so 1296 is kept, while 700 becomes 810.
        return if (scaledHeight in (minHeight + 1) until maxHeight) {
            scaledHeight
        } else if (scaledHeight <= minHeight) {
            minHeight
        } else {
            maxHeight
        }
    }

    /**
     * 观看人数格式
     */
    fun getFormatViews(view: Int): String {
        return if (view >= 10000) {
            // E.g. 12345 gives "1.2W" and 99999 rounds to "10.0W"; the default locale may print a
            // comma.
            val f = String.format("%.1f", view.toDouble() / 10000.toDouble())
            f + "W"
        } else if (view < 10000 && view >= 1000) {
            val f = String.format("%.1f", view.toDouble() / 1000.toDouble())
            f + "K"
        } else {
            // Counts below 1000, negatives included, are shown as plain digits.
            view.toString()
        }
    }
}
