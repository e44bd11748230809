/*
 * The plain dialog window of the login and record modules: the app's
 * com.evdevik.base.dialog.CustomDialog (no title, no frame, the caller's size, gravity and dim)
 * under the modules' own package name. The chained setters give this type back.
 */
package com.base.view;

import android.content.Context;
import android.view.View;

public class CustomDialog extends com.evdevik.base.dialog.CustomDialog {

    public CustomDialog(Context context) {
        super(context);
    }

    @Override
    public CustomDialog setContentView(View view, int width, int height, int gravity) {
        super.setContentView(view, width, height, gravity);
        return this;
    }

    @Override
    public CustomDialog setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        return this;
    }

    @Override
    public CustomDialog setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        return this;
    }

    @Override
    public CustomDialog setDimAmount(float amount) {
        super.setDimAmount(amount);
        return this;
    }

    /**
     * Finds a view of the dialog's content by its id (null before the content is set).
     */
    public <T extends View> T findViewById(int id) {
        return getWindow() == null ? null : getWindow().<T>findViewById(id);
    }
}
