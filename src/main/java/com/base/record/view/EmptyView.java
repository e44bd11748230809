/*
 * The record module's empty-list view (a picture and a line of text): the app's
 * com.evdevik.base.view.EmptyView under the module's own package name.
 */
package com.base.record.view;

import android.content.Context;
import android.util.AttributeSet;

public class EmptyView extends com.evdevik.base.view.EmptyView {

    public EmptyView(Context context) {
        super(context);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
