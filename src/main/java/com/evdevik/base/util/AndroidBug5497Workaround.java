/*
 * Keeps an activity's content view sized to the part of the window that is still visible, so a
 * soft keyboard shrinks the layout instead of covering it. assistActivity wraps the content view;
 * the instance listens to every global layout pass and, only when the visible frame's bottom edge
 * moves, writes that value into the view's layout params height and requests a relayout.
 */
package com.evdevik.base.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * 键盘遮挡输入框问题
 */
public class AndroidBug5497Workaround {

    private ViewGroup.LayoutParams frameLayoutParams;
    private View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass always applies a height.
     */
    private int usableHeightPrevious;

    // call this to fix resize issue after soft keyboard is shown
    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity.findViewById(android.R.id.content));
    }

    private AndroidBug5497Workaround(View content) {
        if(null == content){
            return;
        }
        mChildOfContent = content;
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener (
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        possiblyResizeChildOfContent();
                    }
                });
        // The listener only fires on a later layout pass, by which time these params are already
        // stored.
        frameLayoutParams = mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            frameLayoutParams.height = usableHeightNow;
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // Uses the frame's bottom coordinate rather than its height, so the area above the frame's
        // top is included; with a keyboard covering everything below y=1400 the content is given
        // height 1400.
        return (r.bottom);
    }
}
