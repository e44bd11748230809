/*
 * The base of screens whose lifecycle work must not crash the app: the subclass does its set-up in
 * create (called from onCreate) and may use the resume and destroy hooks. An exception thrown in
 * create is written to the CatchService log and the screen closes; one thrown in a hook is
 * written to the log and the screen stays.
 */
package com.base.exceptionlog;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.base.exceptionlog.log.CatchService;

public abstract class LifeCatchActivity extends FragmentActivity {

    protected abstract void create(Bundle savedInstanceState);

    protected void resume() {
    }

    /**
     * Public because Context itself declares a public destroy() in newer platform versions.
     */
    public void destroy() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            create(savedInstanceState);
        } catch (Exception e) {
            catchException("create", e);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            resume();
        } catch (Exception e) {
            catchException("resume", e);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            destroy();
        } catch (Exception e) {
            catchException("destroy", e);
        }
        super.onDestroy();
    }

    private void catchException(String step, Exception e) {
        report(this, step, e);
    }

    /** Writes an exception of the owner's lifecycle step to the CatchService log; LifeCatchFragment uses it too. */
    static void report(Object owner, String step, Exception e) {
        e.printStackTrace();
        CatchService.Companion.getInstance().uploadOtherLog(owner.getClass().getName() + " " + step,
                CatchService.Companion.getInstance().stackTrace(e));
    }
}
