/*
 * The bottom sheet of choices of the photo module: the app's com.evdevik.base.dialog.SelectDialog
 * (rows added with addSelectItem, a cancel row) under the module's own package name.
 */
package com.base.photo.dialog;

import android.app.Activity;

public class SelectDialog extends com.evdevik.base.dialog.SelectDialog {

    public SelectDialog(Activity activity) {
        super(activity);
    }
}
