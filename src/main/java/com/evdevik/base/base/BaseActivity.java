/*
 * The base of the app's screens. create (run by LifeCatchActivity's onCreate) lays the window out
 * under a transparent status bar, sets the layout from getLayoutId, pads the title bar (id
 * title_view) below the status bar unless isChangeHead says otherwise, builds the presenter named
 * by the screen's type argument and attaches the screen to it when the screen is an IHttpView,
 * then runs initView and initData. While the screen is shown it counts as a page for the
 * analytics: getTCName names it and setPageMap adds parameters. A view given to setInputView is
 * the input area: a touch outside it closes the soft keyboard.
 */
package com.evdevik.base.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;

import com.evdevik.base.R;
import com.evdevik.base.help.dc.DCUtils;
import com.evdevik.base.http.IHttpView;
import com.evdevik.base.util.DisplayUtils;
import com.base.exceptionlog.LifeCatchActivity;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;

public abstract class BaseActivity<P extends BasePresenter> extends LifeCatchActivity {

    protected P mPresenter;
    protected Context mContext;
    /**
     * The input area set by setInputView; touches outside it hide the keyboard.
     */
    private View inputView;

    @Override
    public void create(@Nullable Bundle savedInstanceState) {
        mContext = this;
        initStatusBar();
        setContentView(getLayoutId());
        if (isChangeHead()) {
            DisplayUtils.initAfterSetContentView(this, findViewById(R.id.title_view));
        }
        mPresenter = createPresenter(this);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        String name = getTCName();
        if (!TextUtils.isEmpty(name)) {
            DCUtils.INSTANCE.onPageStart(name, setPageMap());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        String name = getTCName();
        if (!TextUtils.isEmpty(name)) {
            DCUtils.INSTANCE.onPageEnd(name, setPageMap());
        }
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && inputView != null) {
            Rect rect = new Rect();
            inputView.getGlobalVisibleRect(rect);
            if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                View focus = getCurrentFocus();
                if (focus != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setInputView(View view) {
        this.inputView = view;
    }

    /**
     * Lets the content draw under a transparent status bar with dark icons.
     */
    private void initStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Creates the presenter whose class is the first presenter type argument found on the
     * screen's superclasses, with its no-argument constructor, and attaches the screen to it when
     * the screen is an IHttpView; null when there is none. Fragments use it too.
     */
    @SuppressWarnings("unchecked")
    static <P extends BasePresenter> P createPresenter(Object screen) {
        P presenter = findPresenter(screen.getClass());
        if (presenter != null && screen instanceof IHttpView) {
            presenter.attachView((IHttpView) screen);
        }
        return presenter;
    }

    @SuppressWarnings("unchecked")
    private static <P> P findPresenter(Class<?> clazz) {
        Class<?> current = clazz;
        while (current != null && current != Object.class) {
            Type type = current.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                for (Type arg : ((ParameterizedType) type).getActualTypeArguments()) {
                    Class<?> raw = null;
                    if (arg instanceof Class) {
                        raw = (Class<?>) arg;
                    } else if (arg instanceof ParameterizedType) {
                        raw = (Class<?>) ((ParameterizedType) arg).getRawType();
                    }
                    if (raw != null && BasePresenter.class.isAssignableFrom(raw)) {
                        try {
                            return (P) raw.newInstance();
                        } catch (Exception e) {
                            e.printStackTrace();
                            return null;
                        }
                    }
                }
            }
            current = current.getSuperclass();
        }
        return null;
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    /**
     * The page name reported to the analytics while this screen is shown; none by default.
     */
    protected String getTCName() {
        return null;
    }

    /**
     * Whether the title bar is padded below the status bar.
     */
    protected boolean isChangeHead() {
        return true;
    }

    /**
     * Extra parameters sent with this page's analytics events.
     */
    protected HashMap setPageMap() {
        return null;
    }
}
