/*
 * A single selectable tag: it inflates one text button, shows the given string and remembers its
 * position index. A click first reports the view to AutoEventService and then passes the index to
 * the OnItemClick callback. The owner decides which index is active and calls setActiveBtn, which
 * picks checked or normal colours by comparing that index with its own. Colour resources of 0 fall
 * back to built-in defaults.
 */
package com.evdevik.base.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdevik.base.R;
import com.starfish.event.AutoEventService;

/**
 * 标签
 */
public class FlowTagView extends LinearLayout {
    /**
     * Colour and background resource ids for the checked and normal states; 0 means setActiveBtn
     * uses its default.
     */
    private int checkBgRes;
    private int checkTvRes;
    private int normalBgRes;
    private int normalTvRes;

    Context mContext;

    int tagIndex;

    private TextView titleView;

    public FlowTagView(Context context, String tag, int index) {
        super(context);
        initView(context, tag, index);
    }

    public void setItemColor(int checkBgRes, int checkTvRes, int normalBgRes, int normalTvRes) {
        this.checkBgRes = checkBgRes;
        this.checkTvRes = checkTvRes;
        this.normalBgRes = normalBgRes;
        this.normalTvRes = normalTvRes;
        // Repaints with the new resources; -1 matches no index of 0 or above, so the tag shows as
        // normal.
        setActiveBtn(-1);
    }

    public void setMargin(int topMargin, int bottomMargin, int rightMargin, int leftMargin) {
        // Changes the existing params in place; the arguments come as top, bottom, right, left,
        // but setMargins takes left, top, right, bottom, hence the reordering.
        LinearLayout.LayoutParams params= (LayoutParams) titleView.getLayoutParams();
        params.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
    }

    public void showLeft() {
        titleView.setPadding(0, 0, 0, 0);
        titleView.setTextAlignment(TEXT_ALIGNMENT_TEXT_START);
    }

    private int textSp;

    public void setTextSize(int textSp) {
        this.textSp = textSp;
        // 0 keeps the text size from the layout, so callers can pass an unset value.
        if (textSp != 0)
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSp);
    }

    private void initView(Context context, String tag, int index) {
        // Inflated without attaching, then added by addView at the end of this method.
        View view = LayoutInflater.from(context).inflate(R.layout.view_flow_tag, this, false);
        mContext = context;
        titleView = view.findViewById(R.id.tag_btn);
        titleView.setText(tag);
        tagIndex = index;
        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoEventService.Companion.getInstance().viewClickEvent(v);
                if (onItemClick != null)
                    onItemClick.getItemClick(tagIndex);
            }
        });
        addView(view);
    }

    public void setActiveBtn(int mainCancerIndex) {
        if (mainCancerIndex == tagIndex) {
            titleView.setTextColor(mContext.getResources().getColor(checkTvRes == 0 ? R.color.color_white : checkTvRes));
            titleView.setBackgroundResource(checkBgRes == 0 ? R.drawable.shape_r25_btn_main_nor : checkBgRes);
        } else {
            titleView.setTextColor(mContext.getResources().getColor(normalTvRes == 0 ? R.color.color_565656 : normalTvRes));
            titleView.setBackgroundResource(normalBgRes == 0 ? R.drawable.shape_r25_f1eff2 : normalBgRes);
        }
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    OnItemClick onItemClick;

    public interface OnItemClick {
        void getItemClick(int index);
    }

}
