/*
 * Title bar placed at the top of most screens (id title_view): a back arrow on the left that
 * finishes the hosting activity, a centred title with an optional badge image after it, an
 * optional text button on the right and a thin divider along the bottom edge.
 */
package com.evdevik.base.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdevik.base.R;

public class SimpleOptionView extends RelativeLayout {
    private ImageView ivLeft;
    private TextView tvTitle;
    private ImageView ivTitle;
    private TextView tvRight;
    private View bottomView;

    public SimpleOptionView(Context context) {
        this(context, null);
    }

    public SimpleOptionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleOptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_simple_option, this, true);
        ivLeft = findViewById(R.id.iv_option_left);
        tvTitle = findViewById(R.id.tv_option_title);
        ivTitle = findViewById(R.id.iv_option_title);
        tvRight = findViewById(R.id.tv_option_right);
        bottomView = findViewById(R.id.v_option_bottom);
        ivLeft.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    public String getTitle() {
        return tvTitle.getText().toString();
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * Shows the image right after the title, e.g. an official or verified badge.
     */
    public void setImageTitleResource(int resId) {
        ivTitle.setImageResource(resId);
        ivTitle.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the right-hand text button; the listener runs on its taps.
     */
    public void setRightText(String text, OnMultiClickListener listener) {
        tvRight.setText(text);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setOnClickListener(listener);
    }

    public void setLeftImageViewVisibility(int visibility) {
        ivLeft.setVisibility(visibility);
    }

    public void setShowBottomView(boolean isShow) {
        bottomView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }
}
