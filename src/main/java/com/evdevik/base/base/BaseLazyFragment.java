/*
 * The base of the pager fragments that load only when seen. The view is inflated from
 * getLayoutId and the presenter named by the type argument is built and attached when the
 * fragment is an IHttpView. The fragment counts as visible while it, and each fragment that holds
 * it, is resumed, not hidden and marked visible by its pager; a change is passed on to the lazy
 * fragments it holds. The first time it becomes visible onLazyLoad sets it up; each time
 * it becomes visible onResumeLoad runs and, when getTCName names the page, the analytics page
 * starts; leaving ends it. isResume is true while visible. resume is a hook run from every
 * onResume.
 */
package com.evdevik.base.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evdevik.base.help.dc.DCUtils;

public abstract class BaseLazyFragment<P extends BasePresenter> extends Fragment {

    protected P mPresenter;
    /**
     * True while the fragment is visible to the user.
     */
    protected boolean isResume = false;
    /**
     * Set once onLazyLoad has run for the current view.
     */
    private boolean isLoaded = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isLoaded = false;
        mPresenter = BaseActivity.createPresenter(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        resume();
        checkVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        checkVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        checkVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        checkVisible();
    }

    @Override
    public void onDestroyView() {
        if (isResume) {
            isResume = false;
            onPauseLoad();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }

    private void checkVisible() {
        boolean visible = getView() != null;
        for (Fragment fragment = this; fragment != null; fragment = fragment.getParentFragment()) {
            visible = visible && fragment.isResumed() && !fragment.isHidden() && fragment.getUserVisibleHint();
        }
        if (visible && !isResume) {
            isResume = true;
            if (!isLoaded) {
                isLoaded = true;
                onLazyLoad();
            }
            onResumeLoad();
        } else if (!visible && isResume) {
            isResume = false;
            onPauseLoad();
        }
        if (isAdded()) {
            for (Fragment child : getChildFragmentManager().getFragments()) {
                if (child instanceof BaseLazyFragment) {
                    ((BaseLazyFragment<?>) child).checkVisible();
                }
            }
        }
    }

    private void onPauseLoad() {
        String name = getTCName();
        if (!TextUtils.isEmpty(name)) {
            DCUtils.INSTANCE.onPageEnd(name);
        }
    }

    protected abstract int getLayoutId();

    /**
     * Sets the fragment up the first time it is seen.
     */
    protected abstract void onLazyLoad();

    /**
     * Runs each time the fragment becomes visible; subclasses call super to keep the page
     * statistics.
     */
    protected void onResumeLoad() {
        String name = getTCName();
        if (!TextUtils.isEmpty(name)) {
            DCUtils.INSTANCE.onPageStart(name, null);
        }
    }

    /**
     * The page name reported to the analytics while this fragment is seen; none by default.
     */
    protected String getTCName() {
        return null;
    }

    protected void resume() {
    }
}
