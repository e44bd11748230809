/*
 * Single-method callback that receives the clicked CancerBean item.
 */
package com.base.record.view.address

import com.base.record.model.CancerBean

interface OnCancerItemClickListener {
    fun itemClick(cancer: CancerBean?)
}
