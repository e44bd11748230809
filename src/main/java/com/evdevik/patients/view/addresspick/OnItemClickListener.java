/*
 * Callback for a picked address item, with its selector and item type.
 */
package com.evdevik.patients.view.addresspick;

import com.evdevik.base.bean.CityInterface;

public interface OnItemClickListener {
    boolean itemClick(AddressSelector selector, CityInterface item, int itemType);
}
