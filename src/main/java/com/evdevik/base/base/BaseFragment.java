/*
 * The base of the app's plain fragments. onCreateView inflates getLayoutId; once the view exists
 * the presenter named by the fragment's type argument is built and attached when the fragment is
 * an IHttpView, then initView gets the view and initData loads the data. resume and destroy are
 * hooks run from onResume and onDestroy.
 */
package com.evdevik.base.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;


public abstract class BaseFragment<P extends BasePresenter> extends Fragment {

    protected P mPresenter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPresenter = BaseActivity.createPresenter(this);
        initView(view);
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        resume();
    }

    @Override
    public void onDestroy() {
        destroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    /**
     * Loads the fragment's data; public so a host can ask a child fragment to reload.
     */
    public abstract void initData();

    protected void resume() {
    }

    protected void destroy() {
    }
}
