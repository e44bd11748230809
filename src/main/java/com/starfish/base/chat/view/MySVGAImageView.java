/*
 * The chat module's image view for pictures and animations of messages and comments: the app's
 * com.evdevik.base.view.MySVGAImageView under the module's own package name.
 */
package com.starfish.base.chat.view;

import android.content.Context;
import android.util.AttributeSet;

public class MySVGAImageView extends com.evdevik.base.view.MySVGAImageView {

    public MySVGAImageView(Context context) {
        super(context);
    }

    public MySVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
