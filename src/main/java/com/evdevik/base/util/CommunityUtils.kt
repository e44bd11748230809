/*
 * Helpers for feed cards: clamp a scaled cover height and abbreviate view counts.
 */
package com.evdevik.base.util

object CommunityUtils {
    /**
     * Scales height to display width w, then clamps to [3w/4, 4w/3]; e.g. w=300 with 1000x300
     * gives t=1000, capped at 400. width must be nonzero.
     */
    fun getCoverHeight(w:Int, height:Int, width:Int):Int{
        val maxHeight = w*4/3
        val minHeight = w*3/4
        val t = w * height/width
        return when{
            t > minHeight && t < maxHeight->{
                t
            }
            t <= minHeight ->{
                minHeight
            }
            else ->{
                maxHeight
            }
        }
    }

    /**
     * 12345 gives "1.2W" and 9999 rounds up to "10.0K"; the decimal separator follows the default
     * locale.
     */
    fun getFormatViews(view: Int):String{
        return when{
            view >=10000 ->{
                "${String.format("%.1f",view/10000.0)}W"
            }
            view <10000 && view >= 1000 ->{
                "${String.format("%.1f",view/1000.0)}K"
            }
            else ->{
                view.toString()
            }
        }
    }
}
