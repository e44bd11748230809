/*
 * Horizontal download progress bar with a bubble above it: a grey track, a blue filled part up to
 * the progress (0-100) and, over the end of the filled part, a rounded bubble reading the percent.
 */
package com.evdevik.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.evdevik.base.util.DisplayUtils;

public class BubbleProgressView extends View {
    private float progress = 0f;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final Path arrowPath = new Path();
    private final float lineHeight;
    private final float bubbleHeight;
    private final float arrowHeight;

    public BubbleProgressView(Context context) {
        this(context, null);
    }

    public BubbleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        lineHeight = DisplayUtils.dp2px(4f);
        bubbleHeight = DisplayUtils.dp2px(20f);
        arrowHeight = DisplayUtils.dp2px(4f);
        trackPaint.setColor(Color.parseColor("#EEEEEE"));
        progressPaint.setColor(Color.parseColor("#1689EF"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(DisplayUtils.sp2px(11f));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Takes a percent; values outside 0-100 are clamped.
     */
    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(100f, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (bubbleHeight + arrowHeight + lineHeight * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = (int) progress + "%";
        float bubbleWidth = textPaint.measureText("100%") + DisplayUtils.dp2px(8f);
        float left = getPaddingLeft() + bubbleWidth / 2;
        float right = getWidth() - getPaddingRight() - bubbleWidth / 2;
        float lineTop = getPaddingTop() + bubbleHeight + arrowHeight + lineHeight / 2;
        float x = left + (right - left) * progress / 100f;

        rect.set(left, lineTop, right, lineTop + lineHeight);
        canvas.drawRoundRect(rect, lineHeight / 2, lineHeight / 2, trackPaint);
        rect.set(left, lineTop, x, lineTop + lineHeight);
        canvas.drawRoundRect(rect, lineHeight / 2, lineHeight / 2, progressPaint);

        rect.set(x - bubbleWidth / 2, getPaddingTop(), x + bubbleWidth / 2, getPaddingTop() + bubbleHeight);
        canvas.drawRoundRect(rect, bubbleHeight / 2, bubbleHeight / 2, progressPaint);
        arrowPath.reset();
        arrowPath.moveTo(x - arrowHeight, rect.bottom);
        arrowPath.lineTo(x + arrowHeight, rect.bottom);
        arrowPath.lineTo(x, rect.bottom + arrowHeight);
        arrowPath.close();
        canvas.drawPath(arrowPath, progressPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        canvas.drawText(text, x, rect.centerY() - (fm.ascent + fm.descent) / 2, textPaint);
    }
}
