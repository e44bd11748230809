/*
 * Wraps a CustomDialog that shows the dialog_guide_faq layout full-screen and centered, at half
 * dim. It can be closed by the back key, an outside touch or its iv_btn button.
 */
package com.evdevik.base.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evdevik.base.R;
import com.evdevik.base.view.OnMultiClickListener;

public class GuideRewardDialog {

    private Activity activity;
    private CustomDialog mDialog;

    public GuideRewardDialog(Activity activity) {
        this.activity = activity;
        initView();
    }

    private void initView() {
        // Any exception while inflating or building is printed and swallowed, and mDialog stays
        // unset if the failure came before the assignment.
        try {
            View view = LayoutInflater.from(activity).inflate(R.layout.dialog_guide_faq, null);
            mDialog = new CustomDialog(activity)
                    .setContentView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .setDimAmount(0.5f);

            // The click goes through the wrapper's dismiss, which does nothing if the dialog is
            // already closed.
            view.findViewById(R.id.iv_btn).setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    GuideRewardDialog.this.dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * show and dismiss check isShowing first, so repeated calls have no effect.
     */
    public void show() {
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dismiss() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }
}
