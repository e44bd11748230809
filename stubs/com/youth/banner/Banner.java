/*
 * Stand-in for Banner of the youth Banner library (2.x style), which no registry serves in the
 * form the app uses (adapter assigned as a property, setDelayTime, a click listener of another
 * item type). It is a FrameLayout around a ViewPager2 showing the pages of a BannerAdapter, with
 * an optional indicator view at the bottom centre. With more than one page it loops without end
 * and turns to the next page every delay time (3 s unless set) while it is attached to a window
 * and not touched; start and stop turn that on and off. Page taps go to the OnBannerListener,
 * page changes to the OnPageChangeListeners, both with list indexes.
 */
package com.youth.banner;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.BaseIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.listener.OnPageChangeListener;

import java.util.ArrayList;
import java.util.List;

public class Banner<T, BA extends BannerAdapter> extends FrameLayout {

    private final ViewPager2 mViewPager2;
    private BA mAdapter;
    private BaseIndicator mIndicator;
    private OnBannerListener bannerListener;
    private final List<OnPageChangeListener> pageChangeListeners = new ArrayList<>();

    private long delayTime = 3000;
    private boolean intercept = true;
    private boolean looping;
    private int lastReportedPosition = -1;
    private float downX;
    private float downY;

    private Integer indicatorNormalColor;
    private Integer indicatorSelectedColor;
    private Integer indicatorNormalWidth;
    private Integer indicatorHeight;

    private final Runnable loopTask = new Runnable() {
        @Override
        public void run() {
            if (mAdapter != null && mAdapter.getItemCount() > 1) {
                mViewPager2.setCurrentItem(mViewPager2.getCurrentItem() + 1, true);
                postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager2 = new ViewPager2(context);
        addView(mViewPager2, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mViewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mAdapter == null) {
                    return;
                }
                int realPosition = mAdapter.getRealPosition(position);
                for (OnPageChangeListener listener : pageChangeListeners) {
                    listener.onPageScrolled(realPosition, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (mAdapter == null) {
                    return;
                }
                int realPosition = mAdapter.getRealPosition(position);
                // The jump from a looping copy to its real page selects the same item again.
                if (realPosition == lastReportedPosition) {
                    return;
                }
                lastReportedPosition = realPosition;
                if (mIndicator != null) {
                    mIndicator.onPageSelected(realPosition);
                }
                for (OnPageChangeListener listener : pageChangeListeners) {
                    listener.onPageSelected(realPosition);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager2.SCROLL_STATE_IDLE && mAdapter != null && mAdapter.getRealCount() > 1) {
                    // Leaves a looping copy for the real page it shows.
                    int current = mViewPager2.getCurrentItem();
                    if (current == 0) {
                        mViewPager2.setCurrentItem(mAdapter.getRealCount(), false);
                    } else if (current == mAdapter.getRealCount() + 1) {
                        mViewPager2.setCurrentItem(1, false);
                    }
                }
                for (OnPageChangeListener listener : pageChangeListeners) {
                    listener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /**
     * Shows the adapter's pages from the first one and restarts the loop.
     */
    @SuppressWarnings("unchecked")
    public void setAdapter(BA adapter) {
        mAdapter = adapter;
        lastReportedPosition = -1;
        if (mAdapter != null) {
            mAdapter.setOnBannerListener(bannerListener);
        }
        mViewPager2.setAdapter(adapter);
        if (mAdapter != null) {
            mViewPager2.setCurrentItem(mAdapter.getRealCount() > 1 ? 1 : 0, false);
            if (mIndicator != null) {
                mIndicator.onPageChanged(mAdapter.getRealCount(), 0);
            }
        }
        start();
    }

    public BA getAdapter() {
        return mAdapter;
    }

    public ViewPager2 getViewPager2() {
        return mViewPager2;
    }

    /**
     * The listener's item type is not checked against the banner's: it gets the adapter's items.
     */
    @SuppressWarnings("unchecked")
    public void setOnBannerListener(OnBannerListener listener) {
        bannerListener = listener;
        if (mAdapter != null) {
            mAdapter.setOnBannerListener(listener);
        }
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        pageChangeListeners.add(listener);
    }

    /**
     * Milliseconds each page stays before the next one.
     */
    public void setDelayTime(long delayTime) {
        this.delayTime = delayTime;
    }

    /**
     * While true, a sideways swipe on the banner keeps the parent (a vertical list, say) from
     * taking the touch.
     */
    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    /**
     * Clips the banner to a rectangle with this corner radius in pixels.
     */
    public void setBannerRound(final float radius) {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(radius > 0);
    }

    /**
     * Shows the indicator at the bottom centre, 8 dp above the edge.
     */
    public void setIndicator(BaseIndicator indicator) {
        if (mIndicator != null) {
            removeView(mIndicator);
        }
        mIndicator = indicator;
        if (mIndicator == null) {
            return;
        }
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = Math.round(8 * getResources().getDisplayMetrics().density);
        addView(mIndicator, params);
        applyIndicatorConfig();
        if (mAdapter != null) {
            mIndicator.onPageChanged(mAdapter.getRealCount(), Math.max(lastReportedPosition, 0));
        }
    }

    public BaseIndicator getIndicator() {
        return mIndicator;
    }

    public void setIndicatorNormalColor(int color) {
        indicatorNormalColor = color;
        applyIndicatorConfig();
    }

    public void setIndicatorSelectedColor(int color) {
        indicatorSelectedColor = color;
        applyIndicatorConfig();
    }

    public void setIndicatorNormalWidth(int width) {
        indicatorNormalWidth = width;
        applyIndicatorConfig();
    }

    public void setIndicatorHeight(int height) {
        indicatorHeight = height;
        applyIndicatorConfig();
    }

    /**
     * Starts turning the pages (again) after the delay time.
     */
    public void start() {
        stop();
        looping = true;
        postDelayed(loopTask, delayTime);
    }

    public void stop() {
        looping = false;
        removeCallbacks(loopTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(loopTask);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // The pages stand still under a finger.
                removeCallbacks(loopTask);
                break;
            case MotionEvent.ACTION_MOVE:
                if (intercept && getParent() != null
                        && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (looping) {
                    start();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void applyIndicatorConfig() {
        if (mIndicator == null) {
            return;
        }
        IndicatorConfig config = mIndicator.getIndicatorConfig();
        if (indicatorNormalColor != null) {
            config.setNormalColor(indicatorNormalColor);
        }
        if (indicatorSelectedColor != null) {
            config.setSelectedColor(indicatorSelectedColor);
        }
        if (indicatorNormalWidth != null) {
            config.setNormalWidth(indicatorNormalWidth);
        }
        if (indicatorHeight != null) {
            config.setHeight(indicatorHeight);
        }
        mIndicator.requestLayout();
        mIndicator.invalidate();
    }
}
