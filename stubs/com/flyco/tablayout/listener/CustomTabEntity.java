/*
 * Stand-in for CustomTabEntity of FlycoTabLayout, which no registry serves: one tab of a
 * CommonTabLayout - its title and its icons (0 for none) when selected and unselected.
 */
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
