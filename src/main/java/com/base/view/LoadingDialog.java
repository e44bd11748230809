/*
 * The waiting dialog of the login and record modules: the app's
 * com.evdevik.base.dialog.DefLoadingDialog under the modules' own package name.
 */
package com.base.view;

import android.content.Context;

import com.evdevik.base.dialog.DefLoadingDialog;

public class LoadingDialog extends DefLoadingDialog {

    public LoadingDialog(Context context) {
        super(context);
    }
}
