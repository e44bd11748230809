/*
 * Bottom navigation bar with four tabs and a centre add button. The tabs sit at child indices 0,
 * 1, 3 and 4, and the add button at 2. Public methods take a tab index from 0 to 3 and add one to
 * indices of 2 or more to reach the child, while resetTab subtracts it again to pick icons.
 * mPosition holds the child index of the selected tab. A click first asks OnBottomClickListener
 * whether to switch. If it may, the bar logs analytics, highlights the tab and moves the attached
 * ViewPager to the tab index.
 */
package com.evdevik.patient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.evdevik.base.help.dc.DCEvent;
import com.evdevik.base.help.dc.DCUtils;
import com.evdevik.base.util.DisplayUtils;
import com.evdevik.base.view.OnMultiClickListener;
import com.evdevik.patient.R;
import com.starfish.event.AutoEventService;

public class BottomView extends LinearLayout {

    /**
     * titles, icons and selectIcons are parallel arrays indexed by tab index 0–3.
     */
    private static String[] titles = {"首页", "社区", "消息", "我的"};
    private static int icons[] = {R.mipmap.icon_bottom_home, R.mipmap.icon_bottom_community, R.mipmap.icon_bottom_msg, R.mipmap.icon_bottom_mine};
    private static int selectIcons[] = {R.mipmap.icon_bottom_home_select, R.mipmap.icon_bottom_community_select, R.mipmap.icon_bottom_msg_select, R.mipmap.icon_bottom_mine_select};
    private ViewPager viewPager;
    private OnBottomClickListener listener;
    /**
     * Holds a child index, not a tab index: selecting tab 2 stores 3. It starts at 0, the first
     * tab.
     */
    private int mPosition;

    public BottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        init();
    }


    private void init() {
        for (int i = 0; i < titles.length; i++) {
            View rootView = LayoutInflater.from(getContext()).inflate(R.layout.item_bottom_view, this, false);
            TextView tvTab = rootView.findViewById(R.id.tv_tab);
            ImageView ivIcon = rootView.findViewById(R.id.iv_icon);
            tvTab.setText(titles[i]);
            ivIcon.setImageResource(icons[i]);
            int position = i;
            rootView.setOnClickListener(v -> {

                boolean isOk = true;
                if (listener != null) {
                    // The listener can veto the switch. With no listener set, every click
                    // switches.
                    isOk = listener.onBottomClick(position);
                }
                if (isOk) {
                    event(position);
                    setCurrent(position);
                }

                // The click event is recorded whether or not the switch was vetoed.
                AutoEventService.Companion.getInstance().viewClickEvent(v);
            });
            addView(rootView);
            // Tab 1 gets a left margin of −14 dp and tab 2 a right margin of −14 dp. These are the
            // two tabs on either side of the add button once it is inserted.
            if (i == 1) {
                ((LayoutParams) rootView.getLayoutParams()).setMargins(0 - DisplayUtils.dp2px(14), 0, 0, 0);
            } else if (i == 2) {
                ((LayoutParams) rootView.getLayoutParams()).setMargins(0, 0, 0 - DisplayUtils.dp2px(14), 0);
            }
        }

        // 中间的添加按钮，插在第 2 个位置，之后的 tab 下标需 +1
        ImageView addBtn = new ImageView(getContext());
        // The add button is 44 × 32 dp with a 6 dp top margin and no text.
        LayoutParams layoutParams = new LayoutParams(DisplayUtils.dp2px(44), DisplayUtils.dp2px(32));
        layoutParams.setMargins(0, DisplayUtils.dp2px(6), 0, 0);
        addBtn.setLayoutParams(layoutParams);
        addBtn.setImageResource(R.mipmap.icon_bottom_add);
        addBtn.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {

                DCUtils.INSTANCE.onEvent(DCEvent.Home.INSTANCE.getHome(), DCEvent.INSTANCE.getV0007());

                if (listener != null) {
                    listener.onAddClick();
                }
            }
        });
        // Inserting at index 2 moves tabs 2 and 3 to children 3 and 4, which is where the index
        // offset in the other methods comes from.
        addView(addBtn, 2);
        // mPosition is still 0 here, so the first tab starts highlighted.
        resetTab(getChildAt(mPosition), true, mPosition);
    }

    /**
     * Logs the analytics event for a tab index. Exceptions are printed and swallowed.
     */
    private void event(int position) {
        try {
            if (position == 0) {
                DCUtils.INSTANCE.onEvent(DCEvent.Home.INSTANCE.getHome(), DCEvent.INSTANCE.getV0001());
            } else if (position == 1) {
                DCUtils.INSTANCE.onEvent(DCEvent.Community.INSTANCE.getHome(), DCEvent.INSTANCE.getV0001());
            } else if (position == 2) {
                DCUtils.INSTANCE.onEvent(DCEvent.Message.INSTANCE.getHome(), DCEvent.INSTANCE.getV0001());
            } else if (position == 3) {
                DCUtils.INSTANCE.onEvent(DCEvent.Mine.INSTANCE.getHome(), DCEvent.INSTANCE.getV0001());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCurrent(int position) {
        // Converts the tab index to a child index: tab 3 maps to child 4, and tab 1 stays at 1.
        int i = position;
        if(i >= 2){
            i = i + 1;
        }
        try {
            // Selecting the current tab again returns early, so the ViewPager is not moved either.
            if (i == mPosition) return;
            resetTab(getChildAt(mPosition), false, mPosition);
            resetTab(getChildAt(i), true, i);
            mPosition = i;

            if (viewPager != null) {
                // The ViewPager takes the tab index, not the shifted child index.
                viewPager.setCurrentItem(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For example, setRedPoint(2, 150) shows "99+" on child 3. A count of zero or less hides the
     * badge.
     */
    public void setRedPoint(int position, int point) {
        if(position >= 2){
            position = position + 1;
        }
        TextView tvRedPoint = getChildAt(position).findViewById(R.id.tv_red_point);
        if (point <= 0) {
            tvRedPoint.setVisibility(GONE);
        } else {
            if (point > 99) {
                tvRedPoint.setText("99+");
            } else {
                tvRedPoint.setText(point + "");
            }
            tvRedPoint.setVisibility(VISIBLE);
        }
    }

    /**
     * Returns the badge view so the caller can work with it after toggling visibility.
     */
    public View showMiddleRedPoint(int position,boolean isShow) {
        if(position >= 2){
            position = position + 1;
        }
        TextView tvRedPoint = getChildAt(position).findViewById(R.id.tv_red_point_middle);
        tvRedPoint.setVisibility(isShow ? VISIBLE : GONE);
        return tvRedPoint;
    }

    public void clearRedPoint() {
        // Hides the badge on tab 2, child 3.
        setRedPoint(2, 0);
    }

    private void resetTab(View view, boolean isAction, int position) {

        ImageView ivIcon = view.findViewById(R.id.iv_icon);
        TextView tvTab = view.findViewById(R.id.tv_tab);
        // Converts the child index back to an array index. Child 2 is the add button and never
        // reaches this method through setCurrent.
        if(position >= 2){
            position = position - 1;
        }
        if (!isAction) {
            tvTab.setTextColor(getResources().getColor(R.color.color_999999));
            ivIcon.setImageResource(icons[position]);
        } else {
            tvTab.setTextColor(getResources().getColor(R.color.color_678FF9));
            ivIcon.setImageResource(selectIcons[position]);
        }
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public void setOnBottomClickListener(OnBottomClickListener listener) {
        this.listener = listener;
    }

    /**
     * onBottomClick returns true to let the bar switch tabs and false to keep the current one.
     * onAddClick fires for the centre button.
     */
    public interface OnBottomClickListener {
        /**
         * 点击
         *
         * @param position tab 下标
         * @return 返回true跳转, false不跳转
         */
        boolean onBottomClick(int position);

        void onAddClick();
    }
}
