/*
 * Step-by-step place picker: a row of tabs (one per level, setTabAmount of them) above a list of
 * places. The list shows whatever setCities was last given. Tapping a place asks the
 * OnItemClickListener with the current tab's index; when it answers true, the place is marked, the
 * tab takes the place's name and, if there is a next level, the next tab opens reading "请选择".
 * Tapping an earlier tab goes back to it and closes the tabs after it; the OnTabSelectedListener
 * is told (or told of a reselection when the tab was already open), so the caller can show that
 * level's places again.
 */
package com.evdevik.patients.view.addresspick;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdevik.base.bean.CityInterface;
import com.evdevik.base.util.DisplayUtils;
import com.evdevik.patients.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Each Tab in tabs has a view at the same index in tabLayout, and currentTab decides both which
 * tabs are shown and which row of the list is marked, so any change to currentTab is followed by
 * refreshTabs and a list redraw.
 */
public class AddressSelector extends LinearLayout {

    /**
     * Called after currentTab has moved and the tabs have been redrawn, before the list is
     * redrawn; onTabReselected is called instead when the tapped tab is already open, and then
     * nothing else changes.
     */
    public interface OnTabSelectedListener {
        void onTabSelected(AddressSelector addressSelector, Tab tab);

        void onTabReselected(AddressSelector addressSelector, Tab tab);
    }

    private static final String TAB_HINT = "请选择";
    private static final int SELECTED_COLOR = Color.parseColor("#1689EF");
    private static final int NORMAL_COLOR = Color.parseColor("#333333");

    private final LinearLayout tabLayout;
    private final List<Tab> tabs = new ArrayList<>();
    private final CityAdapter adapter = new CityAdapter();
    /**
     * Never null, because setCities replaces null with an empty list; the caller's list itself is
     * held and read on every bind and tap.
     */
    private List<? extends CityInterface> cities = new ArrayList<>();
    /**
     * Kept at 1 or more by setTabAmount.
     */
    private int tabAmount = 3;
    /**
     * Index of the open tab, from 0 to tabAmount - 1.
     */
    private int currentTab = 0;
    private OnItemClickListener onItemClickListener;
    private OnTabSelectedListener onTabSelectedListener;

    public AddressSelector(Context context) {
        this(context, null);
    }

    public AddressSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(HORIZONTAL);
        addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(44f)));
        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#EEEEEE"));
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        // Builds the tabs before any row can be bound, since onBindViewHolder reads
        // tabs.get(currentTab).
        setTabAmount(tabAmount);
    }

    /**
     * Sets how many levels the picker has and opens the first one.
     */
    public void setTabAmount(int tabAmount) {
        // Zero or a negative amount still gives one tab; for example, setTabAmount(0) builds a
        // single tab 0.
        this.tabAmount = Math.max(1, tabAmount);
        // Both are emptied so that tabs and tabLayout's children stay in step; all earlier choices
        // are dropped.
        tabs.clear();
        tabLayout.removeAllViews();
        for (int i = 0; i < this.tabAmount; i++) {
            Tab tab = new Tab(getContext(), i);
            tabs.add(tab);
            tabLayout.addView(tab.view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // The new tab 0 has no text yet, so refreshTabs gives it the hint.
        currentTab = 0;
        refreshTabs();
    }

    /**
     * Shows these places in the list, for the open tab.
     */
    public void setCities(List<? extends CityInterface> cities) {
        this.cities = cities == null ? new ArrayList<CityInterface>() : cities;
        adapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener onTabSelectedListener) {
        this.onTabSelectedListener = onTabSelectedListener;
    }

    private void onCityClick(int position) {
        CityInterface city = cities.get(position);
        // The listener gets the level of the tapped place, because currentTab has not moved yet;
        // with no listener, or a false answer, no tab changes.
        if (onItemClickListener == null || !onItemClickListener.itemClick(this, city, currentTab)) {
            return;
        }
        Tab tab = tabs.get(currentTab);
        tab.selectedPosition = position;
        tab.text = city.getCityName();
        // On the last tab currentTab stays put and only its text and mark change; with three tabs,
        // a tap on tab 2 leaves currentTab at 2.
        if (currentTab < tabAmount - 1) {
            currentTab++;
            Tab next = tabs.get(currentTab);
            // Overwritten even if this tab was chosen before going back, so an old choice never
            // shows on the newly opened level.
            next.text = TAB_HINT;
            next.selectedPosition = -1;
        }
        refreshTabs();
        // Redraws the rows so the mark follows the open tab's selectedPosition, which is -1 right
        // after moving on.
        adapter.notifyDataSetChanged();
    }

    private void onTabClick(Tab tab) {
        if (tab.index == currentTab) {
            if (onTabSelectedListener != null) {
                onTabSelectedListener.onTabReselected(this, tab);
            }
            return;
        }
        // Tabs after the chosen one keep their text and marks but are hidden; they are reset when
        // a place tap opens them again.
        currentTab = tab.index;
        refreshTabs();
        if (onTabSelectedListener != null) {
            onTabSelectedListener.onTabSelected(this, tab);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Tabs up to the open one are shown, the open one marked; those after it are hidden.
     */
    private void refreshTabs() {
        for (Tab tab : tabs) {
            // Text is null only for a tab that has never been opened, such as tab 0 after
            // setTabAmount.
            if (tab.index == currentTab && tab.text == null) {
                tab.text = TAB_HINT;
            }
            tab.view.setVisibility(tab.index <= currentTab ? View.VISIBLE : View.GONE);
            tab.textView.setText(tab.text);
            boolean selected = tab.index == currentTab;
            tab.textView.setTextColor(selected ? SELECTED_COLOR : NORMAL_COLOR);
            // INVISIBLE rather than GONE, so every tab keeps the indicator's 2dp of height.
            tab.indicator.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * index never changes; text and selectedPosition hold the name and list position chosen on
     * this level, with -1 meaning nothing is chosen.
     */
    public class Tab {
        private final int index;
        private final LinearLayout view;
        private final TextView textView;
        private final View indicator;
        private String text;
        private int selectedPosition = -1;

        Tab(Context context, int index) {
            this.index = index;
            view = new LinearLayout(context);
            view.setOrientation(VERTICAL);
            view.setGravity(Gravity.CENTER_HORIZONTAL);
            int padding = DisplayUtils.dp2px(12f);
            view.setPadding(padding, 0, padding, 0);
            textView = new TextView(context);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setGravity(Gravity.CENTER);
            // A height of 0 with weight 1 lets the text fill the tab's height above the indicator.
            view.addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1f));
            indicator = new View(context);
            indicator.setBackgroundColor(SELECTED_COLOR);
            view.addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(2f)));
            view.setOnClickListener(v -> onTabClick(this));
        }

        public int getIndex() {
            return index;
        }
    }

    private class CityAdapter extends RecyclerView.Adapter<CityAdapter.Holder> {

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_address, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            holder.tvName.setText(cities.get(position).getCityName());
            // A row is marked when its position equals the open tab's selectedPosition, which
            // means a position in whatever list setCities last gave.
            boolean selected = tabs.get(currentTab).selectedPosition == position;
            holder.tvName.setTextColor(selected ? SELECTED_COLOR : NORMAL_COLOR);
            holder.ivSelected.setVisibility(selected ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(v -> {
                // The position is read when the tap happens, not when the row was bound, so it
                // matches the row even after the list has changed; NO_POSITION, which a row being
                // removed reports, is ignored.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    onCityClick(adapterPosition);
                }
            });
        }

        @Override
        public int getItemCount() {
            return cities.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final TextView tvName;
            final ImageView ivSelected;

            Holder(View itemView) {
                super(itemView);
                tvName = itemView.findViewById(R.id.item_address_tv);
                ivSelected = itemView.findViewById(R.id.item_address_tv_icon);
            }
        }
    }
}
