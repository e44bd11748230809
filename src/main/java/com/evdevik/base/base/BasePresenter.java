/*
 * The base of every presenter. The screen that owns it attaches itself as the view, and the
 * presenter's requests deliver their results to that view through the service managers. The
 * screen detaches it when it is destroyed, so late replies find no view.
 */
package com.evdevik.base.base;

import com.evdevik.base.http.IHttpView;

public class BasePresenter<V extends IHttpView> {

    private V mView;

    public void attachView(V view) {
        this.mView = view;
    }

    public void detachView() {
        this.mView = null;
    }

    public V getView() {
        return mView;
    }
}
