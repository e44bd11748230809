/*
 * A bottom-anchored, full-width action sheet built on CustomDialog, with a title, a list of
 * tappable rows in ll_content and a cancel entry. Rows are appended in call order through
 * addSelectItem, and each row runs its listener and then closes the sheet. The setters return this
 * so calls can be chained before show().
 */
package com.evdevik.base.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdevik.base.R;
import com.evdevik.base.view.OnMultiClickListener;

public class SelectDialog {
    private Activity context;
    private CustomDialog mDialog;

    private TextView tv_title;
    private LinearLayout ll_content;

    public SelectDialog(Activity activity) {
        this.context = activity;
        initView(activity);
    }

    private void initView(Activity context) {
        try {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_select, null);
            mDialog = new CustomDialog(context)
                    .setContentView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .setDimAmount(0.5f);
            ll_content = view.findViewById(R.id.ll_content);
            tv_title = view.findViewById(R.id.tv_title);
            TextView tvCancel = view.findViewById(R.id.tv_cancel);
            // Cancel goes through the wrapper's dismiss and closes the sheet without calling any
            // row listener.
            tvCancel.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    SelectDialog.this.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty or null title hides the title view instead of leaving a blank line.
     */
    public SelectDialog setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(title);
        } else {
            tv_title.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Inflates the row with ll_content as parent but without attaching it, so the row gets that
     * container's layout params. The View overload then adds it.
     */
    public SelectDialog addSelectItem(String title, View.OnClickListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_sel_dialog, ll_content, false);
        TextView tvItem = view.findViewById(R.id.tv_tab);
        tvItem.setText(title);
        return addSelectItem(view, listener);
    }

    /**
     * color is a color value passed to setTextColor, not a resource id.
     */
    public SelectDialog addSelectItem(String title, int color, View.OnClickListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_sel_dialog, ll_content, false);
        TextView tvItem = view.findViewById(R.id.tv_tab);
        tvItem.setText(title);
        tvItem.setTextColor(color);
        return addSelectItem(view, listener);
    }

    /**
     * Rows keep the order in which they were added. If the listener throws, including when it is
     * null, the exception is printed and dismiss is skipped, so the sheet stays open.
     */
    public SelectDialog addSelectItem(View item, View.OnClickListener listener) {
        item.setOnClickListener(view -> {
            try {
                listener.onClick(view);
                dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        ll_content.addView(item);
        return this;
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
