/*
 * Stand-in for BaseIndicator of the youth Banner library (2.x style): the base of a page
 * indicator view shown over a Banner. It holds the IndicatorConfig (with defaults of 5 dp dots
 * 5 dp apart, 3 dp high, 3 dp corner radius, translucent white and black) and an anti-aliased
 * Paint for subclasses, which do the drawing; the Banner reports page count and current page.
 */
package com.youth.banner.indicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.youth.banner.config.IndicatorConfig;

public class BaseIndicator extends View {

    protected IndicatorConfig config;
    protected Paint mPaint;

    public BaseIndicator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        config = new IndicatorConfig()
                .setNormalWidth(Math.round(5 * density))
                .setIndicatorSpace(Math.round(5 * density))
                .setHeight(Math.round(3 * density))
                .setRadius(Math.round(3 * density))
                .setNormalColor(Color.parseColor("#88ffffff"))
                .setSelectedColor(Color.parseColor("#88000000"));
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(config.getNormalColor());
    }

    public IndicatorConfig getIndicatorConfig() {
        return config;
    }

    /**
     * The page count or the current page changed; the size may change too.
     */
    public void onPageChanged(int count, int currentPosition) {
        config.setIndicatorSize(count);
        config.setCurrentPosition(currentPosition);
        requestLayout();
        invalidate();
    }

    public void onPageSelected(int position) {
        config.setCurrentPosition(position);
        invalidate();
    }
}
