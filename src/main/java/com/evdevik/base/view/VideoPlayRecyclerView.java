/*
 * Vertical RecyclerView that pages one full-screen item at a time, like a video feed. Whenever the
 * list comes to rest on a different item (after a fling, after scrollToPosition, or on the first
 * layout after an adapter is set), it calls onPageSelected of its VideoPlayAdapter with that
 * item's position and view.
 */
package com.evdevik.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class VideoPlayRecyclerView extends RecyclerView {
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private int currentPosition = NO_POSITION;
    private final Runnable checkRunnable = this::checkSelectedPage;

    public VideoPlayRecyclerView(Context context) {
        this(context, null);
    }

    public VideoPlayRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (getLayoutManager() == null) {
            setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        }
        snapHelper.attachToRecyclerView(this);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        currentPosition = NO_POSITION;
        super.setAdapter(adapter);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            checkSelectedPage();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The page is told after the layout pass, not inside it.
        if (getScrollState() == SCROLL_STATE_IDLE) {
            removeCallbacks(checkRunnable);
            post(checkRunnable);
        }
    }

    private void checkSelectedPage() {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        View snapView = snapHelper.findSnapView(layoutManager);
        if (snapView == null) {
            return;
        }
        int position = getChildAdapterPosition(snapView);
        if (position != NO_POSITION && position != currentPosition) {
            currentPosition = position;
            if (getAdapter() instanceof VideoPlayAdapter) {
                ((VideoPlayAdapter<?>) getAdapter()).onPageSelected(position, snapView);
            }
        }
    }
}
