/*
 * The click listener of the login and record modules that ignores repeated taps. It is the app's
 * com.evdevik.base.view.OnMultiClickListener under the modules' own package name: a click reaches
 * onMultiClick only when enough time has gone by since the last one it let through.
 */
package com.base.view.listener;

public abstract class OnMultiClickListener extends com.evdevik.base.view.OnMultiClickListener {
}
