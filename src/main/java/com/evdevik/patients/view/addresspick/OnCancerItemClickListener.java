/*
 * Callback invoked with the cancer entry the user picked.
 */
package com.evdevik.patients.view.addresspick;

import com.evdevik.base.bean.patient.CancerBean;

public interface OnCancerItemClickListener {
    void itemClick(CancerBean bean);
}
