/*
 * Screens each HTTP result for session and version error codes before it reaches the view.
 * Everything else goes to the IHttpView's onSuccess with the request type. An invalid or timed-out
 * session logs a signed-in user out and opens the main screen for login, or opens login directly
 * when nobody is signed in. An outdated-app code shows the update dialog. In both of these cases
 * the view hears nothing, and the constructors only pass their arguments on to MyObserver.
 */
package com.evdevik.base.http.service;

import android.content.Context;

import com.evdevik.base.bean.HttpResult;
import com.evdevik.base.help.router.RouterManager;
import com.evdevik.base.http.IHttpView;
import com.evdevik.base.manager.ToastManager;
import com.evdevik.base.manager.UserManager;
import com.evdevik.base.util.AppUtils;

public class SimpleObserver<T> extends MyObserver<T> {
    public SimpleObserver(int type, IHttpView httpView) {
        super(type, httpView);
    }

    public SimpleObserver(int type, IHttpView httpView, boolean isShowProgressDialog, Context context) {
        super(type, httpView, isShowProgressDialog, context);
    }

    public SimpleObserver(int type, IHttpView httpView, boolean isShowProgressDialog, boolean canCancel, Context context) {
        super(type, httpView, isShowProgressDialog, canCancel, context);
    }

    @Override
    public void onNext(HttpResult<T> t) {
        try {
            // Either code counts as a lost session; isLogin decides whether there is local user
            // state to clear before going to login.
            if ("INVALID_TOKEN".equals(t.getCode()) || "SESSION_TIME_OUT".equals(t.getCode())) {
                if (UserManager.getInstance().isLogin()) {
                    ToastManager.getInstance().showToast("登录信息失效,请重新登录");
                    UserManager.getInstance().logout();
                    RouterManager.getInstance().openMainActivity("login");
                } else {
                    RouterManager.getInstance().openLoginActivity();
                }
                // Returning here means the view gets neither onSuccess nor onError for this
                // request, so a caller waiting on one of the two callbacks will not receive
                // either.
                return;
            }
            if ("OLD_APP_VERSION_DETECTED".equals(t.getCode())) {
                AppUtils.showUpdateDialog();
                return;
            }
            if (httpView != null) {
                httpView.onSuccess(type, t);
            }
        } catch (Exception e) {
            // Any exception thrown while handling the result, including one from the view's own
            // onSuccess, is reported back through onError with the same type.
            e.printStackTrace();
            if (httpView != null) {
                httpView.onError(type, e);
            }
        }
    }
}
