/*
 * The base of the record module's and the community's dialogs: it builds a centred, cancelable,
 * dimmed CustomDialog from the subclass's layout when the object is made, then lets the subclass
 * wire its views in initDialog. show, dismiss and isShowing print any exception instead of
 * throwing. It is the login module's BaseDialog template with Java getters (getActivity,
 * getDialog), which its Kotlin subclasses call by those names.
 */
package com.base.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

public abstract class BaseDialog {

    private Activity activity;
    private CustomDialog dialog;

    public BaseDialog(Activity activity) {
        this.activity = activity;
        initView();
    }

    protected abstract int getLayoutId();

    protected abstract void initDialog(View view);

    private void initView() {
        // If inflation or setup throws, the exception is only printed and dialog may stay null, so
        // later calls to show and dismiss do nothing.
        try {
            View view = LayoutInflater.from(activity).inflate(getLayoutId(), null);
            if (activity != null) {
                dialog = new CustomDialog(activity).setContentView(view, -1, -2, Gravity.CENTER)
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .setDimAmount(0.5f);
            }
            initDialog(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Dropping the activity (null) lets a screen that is going away release it.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public CustomDialog getDialog() {
        return dialog;
    }

    public boolean isShowing() {
        try {
            return dialog.isShowing();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void show() {
        try {
            if (!isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismiss() {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
