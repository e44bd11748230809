/*
 * A hook registered in the ServiceManager under a path. When something calls
 * ServiceManager.onDo with that path, the hook's onDo gets the data, the context and the
 * caller's result block. A hook that only wants the data overrides doOnResult: the default onDo
 * passes the data to it. It is Java so that Kotlin hooks may declare the block's response
 * nullable or not.
 */
package com.base.servicemanager;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public interface ServiceAopListener {

    default void onDo(String path, Object data, Context context,
                      Function2<ServiceResponseModel, Object, Unit> block) {
        doOnResult(data);
    }

    default void doOnResult(Object result) {
    }
}
