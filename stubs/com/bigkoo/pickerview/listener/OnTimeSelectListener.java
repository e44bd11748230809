/*
 * Stand-in for OnTimeSelectListener of Android-PickerView, which no registry serves: told the
 * date chosen in a TimePickerView when its submit button is tapped (v is that button).
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
