/*
 * A dimmed dialog that shows one status image (loading animation, success, warning or error) above
 * a text line, and also has a countdown mode. Every show variant first picks which of the four
 * ImageViews is visible and sets the text. If the dialog is already up, it hides it, then calls
 * show(), which starts the animation drawable. Timed variants post a Handler callback that hides
 * the dialog after the delay. Only dismiss stops the animation; hide leaves it running.
 */
package com.evdevik.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdevik.base.R;

public class DefLoadingDialog extends Dialog {

    private TextView tipTextView;
    /**
     * Assigned on each show() from the loadgif view and null until the first show, which is why
     * dismiss checks it before stopping.
     */
    private AnimationDrawable loadBg;
    private ImageView iv_loadgif;
    private ImageView iv_error;
    private ImageView iv_success;
    private ImageView iv_warn;
    private LinearLayout load_bg;
    private TextView tv_count;

    private String tips = "加载中...";

    private final Handler hideHandler = new Handler();

    /**
     * Cancelable with the back key, and touch-outside is not set here. All views are looked up
     * from the inflated layout before its dialog_view child becomes the content, so every field is
     * ready after construction.
     */
    public DefLoadingDialog(Context context) {
        super(context, R.style.Theme_Dialog);
        getWindow().setDimAmount(0.3f);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        RelativeLayout layout = view.findViewById(R.id.dialog_view);
        tipTextView = view.findViewById(R.id.tv_loading_title);
        iv_success = view.findViewById(R.id.success);
        iv_error = view.findViewById(R.id.error);
        iv_loadgif = view.findViewById(R.id.loadgif);
        iv_warn = view.findViewById(R.id.iv_warn);
        tipTextView.setText(tips);
        load_bg = view.findViewById(R.id.load_bg);
        tv_count = view.findViewById(R.id.tv_dialogtext);
        setCancelable(true);
        setContentView(layout, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }


    /**
     * Same setup as the one-argument constructor, except that cancelable controls both back-key and
     * touch-outside cancelling.
     */
    public DefLoadingDialog(Context context, boolean cancelable) {
        super(context, R.style.Theme_Dialog);
        getWindow().setDimAmount(0.3f);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        RelativeLayout layout = view.findViewById(R.id.dialog_view);
        tipTextView = view.findViewById(R.id.tv_loading_title);
        iv_success = view.findViewById(R.id.success);
        iv_error = view.findViewById(R.id.error);
        iv_loadgif = view.findViewById(R.id.loadgif);
        iv_warn = view.findViewById(R.id.iv_warn);
        tipTextView.setText(tips);
        load_bg = view.findViewById(R.id.load_bg);
        tv_count = view.findViewById(R.id.tv_dialogtext);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        setContentView(layout, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }


    public void setTipTextView(String s) {
        if (tipTextView != null)
            tipTextView.setText(s);
    }

    /**
     * Loading state, where only the animated image is visible. An already visible dialog is hidden
     * and shown again, so show() fetches and restarts the animation.
     */
    public void show(String tip) {

        iv_error.setVisibility(View.GONE);
        iv_loadgif.setVisibility(View.VISIBLE);
        iv_warn.setVisibility(View.GONE);
        iv_success.setVisibility(View.GONE);
        tipTextView.setText(tip);
        if (isShowing()) {
            hide();
        }
        this.show();
    }

    @Override
    public void show() {
        hideHandler.removeCallbacksAndMessages(null);
        super.show();
        // Requires the loadgif view's drawable to be an AnimationDrawable, otherwise the cast
        // throws. It runs for every variant, even when that image is GONE.
        loadBg = (AnimationDrawable) iv_loadgif.getDrawable();
        loadBg.start();
    }

    @Override
    public void dismiss() {
        // Any exception from dismissing is printed and swallowed. If super.dismiss throws, the
        // animation is not stopped.
        load_bg.setVisibility(View.VISIBLE);
        tv_count.setVisibility(View.GONE);
        try {
            super.dismiss();
            if (loadBg != null) {
                loadBg.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Success state. delaySeconds is in seconds, so 2 posts the hide at 2000 ms. Zero or
     * negative posts nothing, and the dialog stays up until closed elsewhere.
     */
    public void show(String tip, int delaySeconds) {

        iv_error.setVisibility(View.GONE);
        iv_loadgif.setVisibility(View.GONE);
        iv_success.setVisibility(View.VISIBLE);
        iv_warn.setVisibility(View.GONE);
        tipTextView.setText(tip);
        if (isShowing()) {
            hide();
        }
        this.show();

        //延时隐藏
        if (delaySeconds > 0) {
            // The handler is bound to the Looper of the thread that built the dialog, such as
            // the UI thread.
            hideHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DefLoadingDialog.this.hide();
                    tipTextView.setText(tip);
                }
            }, delaySeconds * 1000);
        }
    }

    /**
     * Warning state with a caller-chosen image: resid becomes the warn view's background, not its
     * source. The delay is in seconds, as in show(String, int).
     */
    public void show(String tip, int resid, int delaySeconds) {

        iv_error.setVisibility(View.GONE);
        iv_loadgif.setVisibility(View.GONE);
        iv_success.setVisibility(View.GONE);
        iv_warn.setVisibility(View.VISIBLE);
        iv_warn.setBackgroundResource(resid);
        tipTextView.setText(tip);
        if (isShowing()) {
            hide();
        }
        this.show();

        //延时隐藏
        if (delaySeconds > 0) {
            hideHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Before hiding, the icon is switched from warn back to success, so that is
                    // the state the views are left in.
                    iv_warn.setVisibility(View.GONE);
                    iv_success.setVisibility(View.VISIBLE);
                    DefLoadingDialog.this.hide();
                    tipTextView.setText(tip);
                }
            }, delaySeconds * 1000);
        }
    }

    /**
     * Same as show(String, int), except that the timed callback only hides the dialog if it is
     * still showing.
     */
    public void showSuccess(String tip, int delaySeconds) {

        iv_error.setVisibility(View.GONE);
        iv_loadgif.setVisibility(View.GONE);
        iv_warn.setVisibility(View.GONE);
        iv_success.setVisibility(View.VISIBLE);
        tipTextView.setText(tip);
        if (isShowing()) {
            hide();
        }
        this.show();

        //延时隐藏
        if (delaySeconds > 0) {
            hideHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isShowing()) {
                        hide();
                    }
                    tipTextView.setText(tip);
                }
            }, delaySeconds * 1000);
        }
    }

    /**
     * Uses the warn view's current image. The timed hide is skipped if the dialog is no longer
     * showing.
     */
    public void showWarn(String tip, int delaySeconds) {

        iv_error.setVisibility(View.GONE);
        iv_loadgif.setVisibility(View.GONE);
        iv_warn.setVisibility(View.VISIBLE);
        iv_success.setVisibility(View.GONE);
        tipTextView.setText(tip);
        if (isShowing()) {
            hide();
        }
        this.show();

        //延时隐藏
        if (delaySeconds > 0) {
            hideHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isShowing()) {
                        hide();
                    }
                    tipTextView.setText(tip);
                }
            }, delaySeconds * 1000);
        }
    }

    /**
     * A delay of -1 skips the timer, so the error stays up until it is closed elsewhere.
     */
    public void showError(String tip) {
        showError(tip, -1);
    }

    public void showError(String tip, int delaySeconds) {

        iv_error.setVisibility(View.VISIBLE);
        iv_loadgif.setVisibility(View.GONE);
        iv_warn.setVisibility(View.GONE);
        iv_success.setVisibility(View.GONE);
        tipTextView.setText(tip);
        if (isShowing()) {
            hide();
        }
        this.show();
        //延时隐藏
        if (delaySeconds > 0) {
            hideHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isShowing()) {
                        hide();
                    }
                    tipTextView.setText(tip);
                }
            }, delaySeconds * 1000);
        }
    }

    /**
     * The status row is hidden until dismiss makes load_bg visible again. For num
     * 3, the texts 3, 2 and 1 are posted at 0, 1000 and 2000 ms, and dismiss at 3000 ms. For num 0
     * or less, no text is posted and dismiss runs without delay.
     */
    public void showCountText(int num) {
        this.load_bg.setVisibility(View.GONE);
        this.tv_count.setVisibility(View.VISIBLE);
        if (isShowing()) {
            hide();
        }
        this.show();
        Handler handler = new Handler();
        for (int i = num; i > 0; i--) {
            handler.postDelayed(new CountTask(i), (num - i) * 1000);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DefLoadingDialog.this.dismiss();
            }
        }, num * 1000);
    }

    /**
     * A non-static inner class, so each posted task can write its own number into the enclosing
     * dialog's counter view.
     */
    class CountTask implements Runnable {
        private int num;

        CountTask(int num) {
            this.num = num;
        }

        @Override
        public void run() {
            DefLoadingDialog.this.tv_count.setText(num + "");
        }
    }
}
