/*
 * Stand-in for OnPageChangeListener of the youth Banner library (2.x style): page scroll and
 * selection events of a Banner, with positions counted in the adapter's list (the extra pages
 * used for endless looping are not counted).
 */
package com.youth.banner.listener;

public interface OnPageChangeListener {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
