/*
 * Draws a row of rounded vertical bars whose heights follow the magnitudes of a byte array, such
 * as FFT output. setWaveData turns each byte into its absolute value and asks for a redraw. onDraw
 * fits the row to the view width and draws one bar per value, or flat bars of minimum height while
 * no data has been set.
 */
package com.evdevik.chat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.evdevik.base.util.DisplayUtils;
import com.evdevik.base.util.LogUtils;

public class AudioAnimationView extends View {

    private static final int    LUMP_WIDTH      = DisplayUtils.dp2px(2);
    private static final int    LUMP_SPACE      = DisplayUtils.dp2px(2);
    private static final int    LUMP_SIZE       = LUMP_WIDTH + LUMP_SPACE;
    private static final int    LUMP_MIN_HEIGHT = DisplayUtils.dp2px(6);
    private static final int    LUMP_MAX_HEIGHT = DisplayUtils.dp2px(50);
    private static final int    LUMP_COLOR      = Color.parseColor("#ffffff");
    /**
     * Static, so every instance shares it; onDraw recomputes it from the current width on every
     * pass.
     */
    private static       int    LUMP_COUNT      ;
    private              byte[] waveData;
    private              Paint  lumpPaint;

    /**
     * Maps a byte magnitude to pixels so that 128 reaches the maximum height; a value of 64 gives
     * half of LUMP_MAX_HEIGHT.
     */
    private static final float SCALE = LUMP_MAX_HEIGHT / 128f;

    public AudioAnimationView(Context context) {
        super(context);
        init();
    }

    public AudioAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AudioAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        lumpPaint = new Paint();
        lumpPaint.setAntiAlias(true);
        lumpPaint.setDither(true);
        lumpPaint.setStrokeCap(Paint.Cap.ROUND);
        lumpPaint.setColor(LUMP_COLOR);
        lumpPaint.setStrokeWidth(LUMP_WIDTH);
        lumpPaint.setStyle(Paint.Style.FILL);
    }

    public void setWaveData(byte[] bytes) {
        waveData = readyData(bytes);
        LogUtils.e("waveData  = "+java.util.Arrays.toString(waveData));
        // postInvalidate, unlike invalidate, may be called from a thread other than the UI thread.
        this.postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Moves the origin 20dp in and 5dp above the vertical centre, so each bar is drawn
        // symmetrically around y = 0.
        canvas.translate(DisplayUtils.dp2px(20), getHeight() / 2 - DisplayUtils.dp2px(5));
        // Leaves 20dp on each side; for example, 400px of remaining width at 8px per bar gives 50
        // bars.
        LUMP_COUNT = (getWidth() - DisplayUtils.dp2px(40)) / LUMP_SIZE;
        // Never draws more bars than there are values.
        int lumpCount = waveData == null ? LUMP_COUNT : Math.min(LUMP_COUNT, waveData.length);
        for(int i = 0; i < lumpCount; i++) {
            if(waveData == null) {
                canvas.drawRoundRect(new RectF(LUMP_SIZE * i, -LUMP_MIN_HEIGHT / 2, LUMP_SIZE * i + LUMP_WIDTH, LUMP_MIN_HEIGHT / 2), 5, 5, lumpPaint);
            } else {
                drawLump(canvas, i);
            }
        }
    }

    private static byte[] readyData(byte[] fft) {
        byte[] newData = new byte[fft.length];
        for(int i =0; i < fft.length; i++) {
            newData[i] = (byte) Math.abs(fft[i]);
        }
        return newData;
    }

    private void drawLump(Canvas canvas, int position) {
        float height = (waveData[position] & 0xFF) * SCALE;

        // Quiet values are clamped up so every bar stays visible.
        if(height < LUMP_MIN_HEIGHT) {
            height = LUMP_MIN_HEIGHT;
        }
        canvas.drawRoundRect(new RectF(LUMP_SIZE * position, -height / 2, LUMP_SIZE * position + LUMP_WIDTH, height / 2), 5, 5, lumpPaint);
    }
}
