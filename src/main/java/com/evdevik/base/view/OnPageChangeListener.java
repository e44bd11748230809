/*
 * Callback of a full-screen video pager: told which page settled on screen and its item view.
 */
package com.evdevik.base.view;

import android.view.View;

public interface OnPageChangeListener {
    void onPageSelected(int itemPosition, View itemView);
}
