/*
 * The base of fragments whose lifecycle work must not crash the app: the subclass builds its view
 * in createView and does its set-up in create, and may use the resume and destroy hooks. An
 * exception thrown in any of them is written to the CatchService log; a failed createView leaves
 * the fragment without a view.
 */
package com.base.exceptionlog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class LifeCatchFragment extends Fragment {

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void create(Bundle savedInstanceState);

    protected void resume() {
    }

    protected void destroy() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            create(savedInstanceState);
        } catch (Exception e) {
            catchException("create", e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            return createView(inflater, container, savedInstanceState);
        } catch (Exception e) {
            catchException("createView", e);
            return null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            resume();
        } catch (Exception e) {
            catchException("resume", e);
        }
    }

    @Override
    public void onDestroy() {
        try {
            destroy();
        } catch (Exception e) {
            catchException("destroy", e);
        }
        super.onDestroy();
    }

    private void catchException(String step, Exception e) {
        LifeCatchActivity.report(this, step, e);
    }
}
