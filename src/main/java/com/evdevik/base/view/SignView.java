/*
 * Reward ball shown while the user reads an article or watches a video: a small round badge
 * reading "+score" inside a ring that fills up over durationTime seconds. play() starts or resumes
 * the countdown, pause() holds it (isPause() then tells it is held), and when the ring is full the
 * countdown stops and the finish listener runs once; the caller then reports the reward and
 * dismisses the ball. The ring and its optional background disc are drawn by the child
 * sign_time_view, whose circlePaint callers may restyle and whose isNeedCircle hides the disc.
 */
package com.evdevik.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evdevik.base.util.DisplayUtils;

public class SignView extends FrameLayout {

    public interface OnFinishListener {
        void onFinish();
    }

    private static final long TICK = 100;

    public SignTimeView sign_time_view;
    private TextView tvScore;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnFinishListener finishListener;
    private long durationMillis = 0;
    private long elapsedMillis = 0;
    private long lastTickTime = 0;
    private boolean isPlaying = false;
    private boolean isPause = false;

    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isPlaying) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            elapsedMillis += now - lastTickTime;
            lastTickTime = now;
            if (elapsedMillis >= durationMillis) {
                elapsedMillis = durationMillis;
                isPlaying = false;
                sign_time_view.setProgress(1f);
                if (finishListener != null) {
                    finishListener.onFinish();
                }
                return;
            }
            sign_time_view.setProgress(durationMillis == 0 ? 1f : (float) elapsedMillis / durationMillis);
            handler.postDelayed(this, TICK);
        }
    };

    public SignView(Context context) {
        this(context, null);
    }

    public SignView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sign_time_view = new SignTimeView(context);
        addView(sign_time_view, new LayoutParams(DisplayUtils.dp2px(56f), DisplayUtils.dp2px(56f)));
        tvScore = new TextView(context);
        tvScore.setTextColor(Color.WHITE);
        tvScore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tvScore.setGravity(Gravity.CENTER);
        addView(tvScore, new LayoutParams(DisplayUtils.dp2px(56f), DisplayUtils.dp2px(56f), Gravity.CENTER));
        setVisibility(View.GONE);
    }

    public void setFinishListener(OnFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    /**
     * Sets a new countdown of durationTime seconds for the given score and empties the ring.
     */
    public void setShowData(int durationTime, int score) {
        stopTick();
        durationMillis = durationTime * 1000L;
        elapsedMillis = 0;
        isPause = false;
        tvScore.setText("+" + score);
        sign_time_view.setProgress(0f);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    /**
     * Hides the ball and stops its countdown.
     */
    public void dismiss() {
        stopTick();
        isPause = false;
        setVisibility(View.GONE);
    }

    /**
     * Starts or resumes the countdown; does nothing once the ring is full.
     */
    public void play() {
        if (isPlaying || elapsedMillis >= durationMillis) {
            return;
        }
        isPause = false;
        isPlaying = true;
        lastTickTime = SystemClock.uptimeMillis();
        handler.postDelayed(tickRunnable, TICK);
    }

    public void pause() {
        if (!isPlaying) {
            return;
        }
        tickRunnable.run();
        if (!isPlaying) {
            return;
        }
        stopTick();
        isPause = true;
    }

    public boolean isPause() {
        return isPause;
    }

    private void stopTick() {
        isPlaying = false;
        handler.removeCallbacks(tickRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopTick();
    }

    /**
     * Draws the background disc (unless isNeedCircle is false) and the progress arc, which
     * starts at the top and runs clockwise.
     */
    public static class SignTimeView extends View {
        private boolean isNeedCircle = true;
        private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF arcRect = new RectF();
        private float progress = 0f;

        public SignTimeView(Context context) {
            super(context);
            circlePaint.setColor(Color.parseColor("#99000000"));
            circlePaint.setStyle(Paint.Style.FILL);
            circlePaint.setStrokeWidth(DisplayUtils.dp2px(3f));
            progressPaint.setColor(Color.parseColor("#FFC94A"));
            progressPaint.setStyle(Paint.Style.STROKE);
            progressPaint.setStrokeCap(Paint.Cap.ROUND);
            progressPaint.setStrokeWidth(DisplayUtils.dp2px(3f));
        }

        public boolean isNeedCircle() {
            return isNeedCircle;
        }

        public void setNeedCircle(boolean needCircle) {
            isNeedCircle = needCircle;
            invalidate();
        }

        public Paint getCirclePaint() {
            return circlePaint;
        }

        void setProgress(float progress) {
            this.progress = progress;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float stroke = progressPaint.getStrokeWidth();
            arcRect.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
            if (isNeedCircle) {
                canvas.drawOval(arcRect, circlePaint);
            }
            canvas.drawArc(arcRect, -90, 360 * progress, false, progressPaint);
        }
    }
}
