/*
 * A plain dialog window around a view of the caller's: no title, no frame, a see-through
 * background, with the size, gravity and dim the caller gives. The setters return the dialog so
 * they chain. It wraps an android.app.Dialog, whose window and dismiss listener callers can reach.
 */
package com.evdevik.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class CustomDialog {

    private final Dialog mDialog;

    public CustomDialog(Context context) {
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.getDecorView().setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Shows the view in a window of the given width and height (pixels or a LayoutParams
     * constant), placed by the gravity.
     */
    public CustomDialog setContentView(View view, int width, int height, int gravity) {
        mDialog.setContentView(view);
        setWidthHeight(width, height);
        setGravity(gravity);
        return this;
    }

    /**
     * Resizes the window: pixels or a LayoutParams constant such as MATCH_PARENT.
     */
    public CustomDialog setWidthHeight(int width, int height) {
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setLayout(width, height);
        }
        return this;
    }

    public CustomDialog setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        return this;
    }

    public CustomDialog setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * How dark the screen behind the dialog gets, from 0 (not at all) to 1 (black).
     */
    public CustomDialog setDimAmount(float amount) {
        Window window = mDialog.getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(amount);
        }
        return this;
    }

    public CustomDialog setGravity(int gravity) {
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(gravity);
        }
        return this;
    }

    public Window getWindow() {
        return mDialog.getWindow();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mDialog.setOnDismissListener(listener);
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }
}
