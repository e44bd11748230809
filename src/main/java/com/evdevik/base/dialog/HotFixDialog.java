/*
 * Builds a confirm-style dialog from the dialog_hotfix_view layout with up to two buttons.
 * builder() must run first, because it inflates the views and creates the Dialog that every other
 * method uses. The button setters only record which buttons were requested and wire up their
 * clicks. show() then calls setLayout to decide visibility from those flags. Each click passes the
 * view to AutoEventService before the dialog closes.
 */
package com.evdevik.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evdevik.base.R;
import com.starfish.event.AutoEventService;

public class HotFixDialog {
    private Context context;
    private Dialog dialog;
    private RelativeLayout lLayout_bg;
    private Button btn_neg;
    private Button btn_pos;
    private ImageView img_line;
    private Display display;
    private boolean showTitle = false;
    private boolean showMsg = false;
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;

    public HotFixDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public HotFixDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_hotfix_view, null);

        // 获取自定义Dialog布局中的控件
        lLayout_bg = view.findViewById(R.id.rl_bg);

        btn_neg = view.findViewById(R.id.btn_neg);
        btn_pos = view.findViewById(R.id.btn_pos);
        img_line = view.findViewById(R.id.img_line);
        // All buttons and the divider start GONE, and setLayout makes the needed ones visible at
        // show time.
        btn_neg.setVisibility(View.GONE);
        btn_pos.setVisibility(View.GONE);
        img_line.setVisibility(View.GONE);
        dialog = new Dialog(context, R.style.Theme_Dialog);
        dialog.setContentView(view);

        return this;
    }

    public HotFixDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public HotFixDialog setPositiveButton(String text, final View.OnClickListener listener) {
        showPosBtn = true;
        // An empty label falls back to the default confirm text. The click dismisses before
        // calling the listener, and with a null listener the click just closes the dialog.
        if ("".equals(text)) {
            btn_pos.setText("确定");
        } else {
            btn_pos.setText(text);
        }
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoEventService.Companion.getInstance().viewClickEvent(v);
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });

        return this;
    }

    /**
     * Unlike the positive button, the listener runs before dismiss. With a null listener the click
     * just closes the dialog.
     */
    public HotFixDialog setNegativeButton(String text, final View.OnClickListener listener) {
        showNegBtn = true;
        if ("".equals(text)) {
            btn_neg.setText("取消");
        } else {
            btn_neg.setText(text);
        }
        btn_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoEventService.Companion.getInstance().viewClickEvent(v);
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });

        return this;
    }

    /**
     * Maps the two flags to visibility. Neither set gives a lone default confirm button that only
     * closes the dialog, both set shows both buttons with the divider between them, and one set
     * shows just that button.
     */
    private void setLayout() {

        if (!showPosBtn && !showNegBtn) {
            btn_pos.setText("确定");
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AutoEventService.Companion.getInstance().viewClickEvent(v);
                    dialog.dismiss();
                }
            });
        }

        if (showPosBtn && showNegBtn) {
            btn_pos.setVisibility(View.VISIBLE);
            btn_neg.setVisibility(View.VISIBLE);
            img_line.setVisibility(View.VISIBLE);
        }

        if (showPosBtn && !showNegBtn) {
            btn_pos.setVisibility(View.VISIBLE);
        }

        if (!showPosBtn && showNegBtn) {
            btn_neg.setVisibility(View.VISIBLE);
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * setLayout runs on every call, so buttons set after an earlier show appear the next time it
     * is shown.
     */
    public void show() {
        setLayout();
        dialog.show();
    }
}
