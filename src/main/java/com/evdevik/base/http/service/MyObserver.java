/*
 * Receives the parsed HttpResult of one request and turns it into IHttpView callbacks tagged with
 * the caller's type, with an optional loading dialog while the request runs. The dialog is created
 * in the constructor, shown in onStart, and dismissed and released in onCompleted or onError.
 * onNext reads the result code. Token expiry leads to logout or the login screen, and an
 * outdated-version code to the update dialog. A success code goes to onSuccess, and anything else
 * to a toast of the message plus onError with a null throwable.
 */
package com.evdevik.base.http.service;

import android.content.Context;

import com.evdevik.base.bean.HttpResult;
import com.evdevik.base.dialog.DefLoadingDialog;
import com.evdevik.base.help.router.RouterManager;
import com.evdevik.base.http.IHttpView;
import com.evdevik.base.manager.ToastManager;
import com.evdevik.base.manager.UserManager;
import com.evdevik.base.util.AppUtils;
import com.evdevik.base.util.LogUtils;

import rx.Subscriber;

/**
 * 网络请求回调处理
 */

public class MyObserver<T> extends Subscriber<HttpResult<T>> {

    protected IHttpView httpView;//网络请求回调界面
    private boolean isShowProgressDialog = false;//是否展示网络请求等待对话框
    private Context context;//上下文用于绘制网络请求等待对话框
    /**
     * type is passed back unchanged in every callback so a view can tell its requests apart.
     */
    int type;
    private DefLoadingDialog loadingDialog;

    /**
     * With this constructor the dialog flag stays false, so no dialog is ever created or shown.
     */
    public MyObserver(int type, IHttpView httpView) {
        this.httpView = httpView;
        this.type = type;
    }

    public MyObserver(int type, IHttpView httpView, boolean isShowProgressDialog, Context context) {
        this.httpView = httpView;
        this.isShowProgressDialog = isShowProgressDialog;
        this.context = context;
        this.type = type;
        initProgressDialog();
    }


    public MyObserver(int type, IHttpView httpView, boolean isShowProgressDialog, boolean canCancel, Context context) {
        this.httpView = httpView;
        this.isShowProgressDialog = isShowProgressDialog;
        this.context = context;
        this.type = type;
        initProgressDialog(canCancel);
    }

    private void initProgressDialog() {
        // The null check keeps a dialog from being created twice; when the flag is false, context
        // is never used and may be null.
        if (isShowProgressDialog && loadingDialog == null) {
            loadingDialog = new DefLoadingDialog(context);
        }
    }

    private void initProgressDialog(boolean canCancel) {
        if (isShowProgressDialog && loadingDialog == null) {
            loadingDialog = new DefLoadingDialog(context, canCancel);
        }
    }

    @Override
    public void onStart() {
        if (isShowProgressDialog) {
            if (loadingDialog != null) {
                if (loadingDialog.isShowing() == false) {
                    loadingDialog.show();
                }
            }
        }
    }

    @Override
    public void onCompleted() {

        if (isShowProgressDialog) {
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.hide();
                }
                // Nulling the field after dismiss means a later terminal call finds no dialog and
                // does nothing.
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }


    @Override
    public void onError(Throwable e) {
        try {
            LogUtils.e(e.getLocalizedMessage());
            if (httpView != null) {
                httpView.onError(type, e);
            }
            if (isShowProgressDialog) {
                if (loadingDialog != null) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.hide();
                    }
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public void onNext(HttpResult<T> t) {
        try {
            // For the token and version codes the view receives no callback at all, so a screen
            // waiting on this request gets no onSuccess or onError.
            if ("INVALID_TOKEN".equals(t.getCode()) || "SESSION_TIME_OUT".equals(t.getCode())) {
                if (UserManager.getInstance().isLogin()) {
                    ToastManager.getInstance().showToast("登录信息失效,请重新登录");
                    UserManager.getInstance().logout();
                    RouterManager.getInstance().openMainActivity("login");
                } else {
                    RouterManager.getInstance().openLoginActivity();
                }
            } else if ("OLD_APP_VERSION_DETECTED".equals(t.getCode())) {
                AppUtils.showUpdateDialog();
            } else if ("SUCCESS".equals(t.getCode()) || "00000".equals(t.getCode())) {
                if (httpView != null) {
                    httpView.onSuccess(type, t);
                }
            } else {
                ToastManager.getInstance().showToast(t.getMsg());
                if (httpView != null) {
                    // The throwable is null here, unlike in onError, so views must handle a null
                    // error.
                    httpView.onError(type, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (httpView != null) {
                httpView.onError(type, e);
            }
        }
    }
}
