/*
 * Lays out a list of strings as FlowTagView tags that wrap across rows and keeps a single selected
 * index. Style settings (colours, margins, text size, left alignment) are only stored by their
 * setters and applied when setFlowData builds the tags, so they must be set before it. A tag click
 * stores the index, re-highlights every tag through setCurrent and then tells the listener. mIndex
 * starts at -1, meaning nothing is selected.
 */
package com.evdevik.base.view;

import am.widget.wraplayout.WrapLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.evdevik.base.R;
import com.evdevik.base.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class FlowView extends LinearLayout {
    private WrapLayout wrapLayout;

    private List<String> flowTags;
    private Context mContext;
    private int mIndex = -1;
    private boolean isShowLeft = false;

    public FlowView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public FlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        flowTags = new ArrayList<>();
        LayoutInflater.from(mContext).inflate(R.layout.view_flow, this);
        wrapLayout = findViewById(R.id.cancer_containers);
    }

    public int getLinesCount() {
        if (wrapLayout != null)
            return wrapLayout.getNumRows();
        else
            return 0;
    }

    public void setLayoutShow(boolean isShow) {
        // Expanded, the tag area wraps all rows; collapsed, it is fixed at 170 dp, so it no longer
        // grows with extra rows.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        LayoutParams layoutParamsGone = new LayoutParams(LayoutParams.MATCH_PARENT,
                DisplayUtils.dp2px(170f));


        if (isShow) {
            wrapLayout.setLayoutParams(layoutParams);
        } else {
            wrapLayout.setLayoutParams(layoutParamsGone);
        }
    }

    public void setItemColor(int checkBgRes, int checkTvRes, int normalBgRes, int normalTvRes) {
        this.checkBgRes = checkBgRes;
        this.checkTvRes = checkTvRes;
        this.normalBgRes = normalBgRes;
        this.normalTvRes = normalTvRes;
    }

    private int textSp;

    public void setTextSize(int textSp) {
        this.textSp = textSp;
    }

    private int topMargin, bottomMargin, rightMargin, leftMargin;

    public void setMargin(int topMargin, int bottomMargin, int rightMargin, int leftMargin) {
        this.topMargin = topMargin;
        this.bottomMargin = bottomMargin;
        this.rightMargin = rightMargin;
        this.leftMargin = leftMargin;
    }

    public void showLeft() {
        isShowLeft = true;
    }

    public void setFlowData(List<String> datas) {
        // The list is copied, so later changes to the caller's list do not change the tags.
        flowTags.clear();
        flowTags.addAll(datas);
        mIndex = -1;

        // Old tags are dropped so that child j lines up with flowTags index j, which setCurrent
        // relies on.
        wrapLayout.removeAllViews();
        for (int i = 0; i < flowTags.size(); i++) {
            FlowTagView flowTagView = new FlowTagView(mContext, flowTags.get(i), i);
            flowTagView.setItemColor(checkBgRes, checkTvRes, normalBgRes, normalTvRes);
            flowTagView.setMargin(topMargin, bottomMargin, rightMargin, leftMargin);
            flowTagView.setTextSize(textSp);
            if (isShowLeft) {
                flowTagView.showLeft();
                // Also clears the padding of the tag wrapper, not only of its text.
                flowTagView.setPadding(0, 0, 0, 0);
            }
            flowTagView.setOnItemClick(index -> {
                try {
                    // The index is stored before setCurrent and the listener run, so getCurrent
                    // and getCurrentStr already return the new choice inside the callback; any
                    // exception thrown there is printed and swallowed.
                    mIndex = index;
                    setCurrent(index);
                    if (listener != null)
                        listener.onItemClick(mIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            wrapLayout.addView(flowTagView);
        }
    }


    public void setCurrent(int i) {
        mIndex = i;
        // Every tag compares i with its own index, so passing -1 or an out-of-range value clears
        // the highlight on all tags.
        for (int j = 0; j < flowTags.size(); j++) {
            FlowTagView btnFlowView = (FlowTagView) wrapLayout.getChildAt(j);
            btnFlowView.setActiveBtn(i);
        }
    }

    public int getCurrent() {
        return mIndex;
    }


    public String getCurrentStr() {
        String c = "";
        try {
            // With nothing selected mIndex is -1, get throws, and the empty string is returned
            // instead.
            c = flowTags.get(mIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }

    private int checkBgRes;
    private int checkTvRes;
    private int normalBgRes;
    private int normalTvRes;
    private onFlowItemClickListener listener;

    public void setFlowItemClickListener(onFlowItemClickListener listener) {
        this.listener = listener;
    }

    public interface onFlowItemClickListener {
        void onItemClick(int index);
    }
}
