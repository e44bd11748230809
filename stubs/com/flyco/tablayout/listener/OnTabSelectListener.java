/*
 * Stand-in for OnTabSelectListener of FlycoTabLayout: told when the user taps a tab, with
 * onTabReselect when it was already the current one.
 */
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
