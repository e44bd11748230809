/*
 * A header holding a tab strip for community sub-menus. setData turns each menu entry into a tab
 * and selects the first one. Afterwards, tab selections go to the caller's listener and are also
 * reported as click events.
 */
package com.evdevik.community.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evdevik.base.bean.commun.CommunMenuBean;
import com.evdevik.base.util.DisplayUtils;
import com.evdevik.community.R;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.starfish.event.AutoEventService;

import java.util.ArrayList;
import java.util.List;

public class CommunityHeadView extends LinearLayout {

    private CommonTabLayout tabLayout;

    public CommunityHeadView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_community_head, this, true);
        tabLayout = findViewById(R.id.tab_layout);
        // Fixes the tab strip at full width and 48dp high, overriding the size from the inflated
        // layout.
        tabLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(48)));
    }


    public void setData(List<CommunMenuBean.ChildMenu> datas,
                        OnHeadChooseListener onHeadChooseListener) {
        final ArrayList<CustomTabEntity> datas2 = new ArrayList<>();
        for (CommunMenuBean.ChildMenu childMenu : datas) {
            // Captures childMenu, so each tab's title reads the category of its own entry; both
            // icon ids are 0, so only the title defines a tab.
            datas2.add(new CustomTabEntity() {
                @Override
                public String getTabTitle() {
                    return childMenu.category;
                }

                @Override
                public int getTabSelectedIcon() {
                    return 0;
                }

                @Override
                public int getTabUnselectedIcon() {
                    return 0;
                }
            });
        }
        tabLayout.setTabData(datas2);
        // Runs before the new listener is set, so this initial selection never reaches the
        // onHeadChooseListener passed in here.
        tabLayout.setCurrentTab(0);

        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // The listener may be null; the click event is reported either way.
                if (onHeadChooseListener != null) {
                    onHeadChooseListener.onChoose(position);
                }
                AutoEventService.Companion.getInstance().viewClickEvent(tabLayout.getChildAt(position));
            }

            @Override
            public void onTabReselect(int position) {

            }
        });


    }

    public interface OnHeadChooseListener {
        public void onChoose(int pos);
    }
}
