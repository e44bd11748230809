/*
 * The base of screens that send no requests of their own: BaseActivity with the plain
 * BasePresenter, so they share its layout, title bar, analytics and keyboard handling.
 */
package com.evdevik.base.base;

public abstract class SimpleBaseActivity extends BaseActivity<BasePresenter> {
}
