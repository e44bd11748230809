/*
 * The base of the HTTP service managers. observable() runs a Retrofit request on the IO
 * scheduler and delivers its result on the Android main thread, where the subscribed MyObserver
 * calls the view.
 */
package com.evdevik.base.http.manager;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HttpBaseServiceManager {

    protected <T> Observable<T> observable(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
