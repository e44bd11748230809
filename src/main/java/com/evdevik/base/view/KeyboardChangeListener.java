/*
 * Watches an activity's window for the soft keyboard opening and closing. On every layout pass it
 * compares the visible part of the window with the content view's height; a difference of more
 * than a quarter of the screen counts as the keyboard being shown, and the listener is told only
 * when that state or the keyboard height changes. destroy() stops watching.
 */
package com.evdevik.base.view;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyboardListener {
        void onKeyboardChange(boolean isShow, int keyboardHeight);
    }

    private View contentView;
    private KeyboardListener keyboardListener;
    private boolean isShow = false;
    private int lastKeyboardHeight = 0;

    public static KeyboardChangeListener create(Activity activity) {
        return new KeyboardChangeListener(activity);
    }

    private KeyboardChangeListener(Activity activity) {
        if (activity == null) {
            return;
        }
        contentView = activity.findViewById(android.R.id.content);
        if (contentView != null) {
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    public void setKeyboardListener(KeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    @Override
    public void onGlobalLayout() {
        if (contentView == null) {
            return;
        }
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        int rootHeight = contentView.getRootView().getHeight();
        int keyboardHeight = rootHeight - rect.bottom;
        boolean show = keyboardHeight > rootHeight / 4;
        if (!show) {
            keyboardHeight = 0;
        }
        if (show != isShow || keyboardHeight != lastKeyboardHeight) {
            isShow = show;
            lastKeyboardHeight = keyboardHeight;
            if (keyboardListener != null) {
                keyboardListener.onKeyboardChange(show, keyboardHeight);
            }
        }
    }

    public void destroy() {
        if (contentView != null) {
            contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            contentView = null;
        }
        keyboardListener = null;
    }
}
