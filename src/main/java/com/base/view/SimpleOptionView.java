/*
 * The title bar of the login and record modules' screens: the app's
 * com.evdevik.base.view.SimpleOptionView (back button that closes the screen, centred title)
 * under the modules' own package name, as their layouts and bindings name it.
 */
package com.base.view;

import android.content.Context;
import android.util.AttributeSet;

public class SimpleOptionView extends com.evdevik.base.view.SimpleOptionView {

    public SimpleOptionView(Context context) {
        super(context);
    }

    public SimpleOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleOptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
