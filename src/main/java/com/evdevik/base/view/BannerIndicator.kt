/*
 * Draws a banner page indicator with one shape per page, using the sizes and colours in the base
 * class config. Other pages are dots in normalColor, and the current page uses selectedColor.
 * While isDefault is true, the current page is drawn as a rounded bar twice the dot width.
 * onMeasure reserves room for that one wide bar, and onDraw walks left to right, advancing x by
 * each shape's width plus indicatorSpace.
 */
package com.evdevik.base.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import com.youth.banner.indicator.BaseIndicator

class BannerIndicator(context: Context) : BaseIndicator(context) {

    private var isDefault = true

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val count = config.indicatorSize
        // With one page or none, the base measurement is kept, and onDraw likewise draws nothing.
        if (count <= 1) return
        // E.g. three pages with normalWidth 8 and space 10 give 2 × 18 + 16 = 52 px of width.
        val indicatorWidth =
            (count - 1) * (config.indicatorSpace + config.normalWidth) + config.normalWidth * 2
        setMeasuredDimension(indicatorWidth.toInt(), config.height)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val count = config.indicatorSize
        if (count <= 1) return
        var left = 0
        for (position in 0 until count) {
            mPaint?.color =
                if (config.currentPosition == position) config.selectedColor else config.normalColor
            if (config.currentPosition == position && isDefault) {
                val rectF =
                    RectF(
                        left.toFloat(),
                        0f,
                        left.toFloat() + config.normalWidth * 2,
                        config.height.toFloat()
                    )
                canvas.drawRoundRect(
                    rectF,
                    config.radius.toFloat(),
                    config.radius.toFloat(),
                    mPaint!!
                )
                // The bar occupies twice the dot width, so the next shape starts after that width
                // plus the spacing.
                left = left + (config.normalWidth * 2 + config.getIndicatorSpace()).toInt()
            } else {
                // Dots are anchored to the top: the centre y and the radius are both normalWidth /
                // 2, whatever config.height is.
                canvas.drawCircle(
                    left + config.normalWidth / 2.toFloat(),
                    config.normalWidth / 2.toFloat(),
                    config.normalWidth / 2.toFloat(), mPaint!!
                )
                left += ((config.normalWidth + config.getIndicatorSpace()).toInt())
            }
        }
    }

    fun isSelectDefault(isDefault: Boolean) {
        this.isDefault = isDefault
    }
}
