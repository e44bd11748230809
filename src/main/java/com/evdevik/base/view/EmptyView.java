/*
 * Placeholder shown by a list that has no rows: a picture centred above a grey line of text, both
 * set through setEmptySource. It is built in code, so it needs no layout of its own.
 */
package com.evdevik.base.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.evdevik.base.util.DisplayUtils;

public class EmptyView extends LinearLayout {
    private ImageView ivEmpty;
    private TextView tvEmpty;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int padding = DisplayUtils.dp2px(40f);
        setPadding(0, padding, 0, padding);

        ivEmpty = new ImageView(context);
        addView(ivEmpty, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        tvEmpty = new TextView(context);
        tvEmpty.setTextColor(Color.parseColor("#999999"));
        tvEmpty.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvEmpty.setGravity(Gravity.CENTER);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.topMargin = DisplayUtils.dp2px(12f);
        addView(tvEmpty, textParams);
    }

    public void setEmptySource(@DrawableRes int resId, String text) {
        ivEmpty.setImageResource(resId);
        tvEmpty.setText(text);
    }
}
