/*
 * The base of fragments that send no requests through a presenter of their own: BaseFragment with
 * the plain BasePresenter, sharing its layout, initView and initData steps and its hooks.
 */
package com.evdevik.base.base;

public abstract class SimpleBaseFragment extends BaseFragment<BasePresenter> {
}
