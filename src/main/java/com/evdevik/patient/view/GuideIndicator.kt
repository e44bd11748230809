/*
 * Draws a row of small dots centred in the view, one for each ViewPager child, and a wider rounded
 * bar over the dot of the current page. setViewPager stores the pager and registers a page-change
 * listener that redraws the view on every selection. onDraw recomputes the row width from the
 * child count and then draws the dots and the bar relative to the view centre.
 */
package com.evdevik.patient.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.viewpager.widget.ViewPager

import com.evdevik.base.util.DisplayUtils
import com.evdevik.base.util.LogUtils

class GuideIndicator : FrameLayout {
    constructor(context: Context) : super(context) {
        mPaint.style = Paint.Style.FILL
        mPaint.strokeCap = Paint.Cap.ROUND
        setBackgroundColor(Color.parseColor("#ffffff"))
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mPaint.style = Paint.Style.FILL;
        mPaint.strokeCap = Paint.Cap.ROUND;
        setBackgroundColor(Color.parseColor("#ffffff"))
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mPaint.style = Paint.Style.FILL
        mPaint.strokeCap = Paint.Cap.ROUND
        setBackgroundColor(Color.parseColor("#ffffff"))
    }


    private val circleColor = Color.parseColor("#FFD5E2F7")

    private val indicatorColor = Color.parseColor("#FF508CEE")

    private val circleRadius = DisplayUtils.dp2px(3F)

    private val circleSpace = DisplayUtils.dp2px(4F)

    /**
     * The bar spans two dots plus the gap between them: with a 3dp radius and a 4dp gap, that is
     * 12dp + 4dp = 16dp.
     */
    private val indicatorWidth = circleRadius * 4 + circleSpace

    private var mWidth: Int = 0

    private var mHeight: Int = DisplayUtils.dp2px(6F)

    private var mPosition = 0

    private var mOffset = 0f

    private var mPaint: Paint = Paint()

    private var viewPager: ViewPager? = null


    fun setViewPager(vp: ViewPager) {
        viewPager = vp
        vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                invalidate()
            }
        })
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        LogUtils.e("onDraw")
        // Moving the origin to the view centre lets the row be laid out symmetrically, starting at
        // x = -mWidth/2, with the dots and bar centred on y = 0.
        canvas?.translate(this.width / 2F,this.height / 2F)
        viewPager?.apply {
            // One dot more than pages, so the bar, which covers the current and the next dot,
            // stays on the row on the last page.
            initWidth(childCount + 1)
            for (i in 0..childCount) {
                mPaint.color = circleColor
                // Dot i's centre is the row's left edge plus one radius, and each step to the next
                // dot adds one diameter and one gap.
                canvas?.drawCircle(
                    -mWidth / 2F + i * (circleRadius * 2 + circleSpace) + circleRadius,
                    0F,
                    circleRadius.toFloat(),
                    mPaint
                )

            }

            for (i in 0 until childCount) {
               if(currentItem == i ){
                   mPaint.color = indicatorColor
                   // The bar starts at the left edge of the current dot and reaches across the
                   // next dot. On API levels below 21, a plain rectangle is drawn instead of the
                   // rounded one.
                   var  left = -mWidth/2F + currentItem*(circleRadius*2F+circleSpace)
                   if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                       canvas?.drawRoundRect(
                           left, (-mHeight/2f), left +  indicatorWidth, mHeight/2f, 10f, 10f,
                           mPaint)
                   }else {
                       canvas?.drawRect(left , (-mHeight/2f), left +  indicatorWidth, mHeight/2f,mPaint)
                   }

               }

            }

        }

    }

    private fun initWidth(count: Int) {
        if (count <= 0) return
        // The row width is count diameters plus count-1 gaps. For example, a count of 3 gives
        // 3*6dp + 2*4dp = 26dp. A count of zero or less returns early and keeps the previous width.
        mWidth = count * circleRadius * 2 + (count - 1) * circleSpace

    }

}
