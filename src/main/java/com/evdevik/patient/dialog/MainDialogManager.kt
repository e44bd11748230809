/*
 * Runs the startup dialogs on the main screen in a fixed order. After a one-second delay it asks
 * the server about an app update and may show an update dialog. Once that step emits, it checks
 * login, may open a web guide page and wait for the user to return, then may show a circle card
 * dialog and finally an activity popup. Each step hands control on by emitting into an RxJava
 * subscriber, so a step that never emits stops the chain there. The singleton keeps the current
 * activity, a held-back popup, the day of the last popup fetch and a gate flag, and reset
 * clears all of these.
 */
package com.evdevik.patient.dialog

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.evdevik.base.bean.HttpResult
import com.evdevik.base.bean.PopupBean
import com.evdevik.base.bean.user.UpdateBean
import com.evdevik.base.dialog.CircleCardDialog
import com.evdevik.base.dialog.PopupDialog
import com.evdevik.base.dialog.UpdateDialog
import com.evdevik.base.help.router.RouterManager
import com.evdevik.base.http.IHttpView
import com.evdevik.base.http.manager.HttpPatientServiceManager
import com.evdevik.base.http.manager.HttpUserServiceManager
import com.evdevik.base.manager.ActivityManager
import com.evdevik.base.manager.UserManager
import com.evdevik.base.util.AppUtils
import com.evdevik.base.util.DateUtils
import com.evdevik.base.util.SPUtils
import com.evdevik.base.util.SchemeUtils
import com.evdevik.base.view.MySVGAImageView
import com.evdevik.base.view.OnMultiClickListener
import com.welbevel.home.dialog.HomeGuideDialog
import com.welbevel.home.dialog.HomeRecordDialog
import com.welbevel.home.dialog.HomeRecordDoctorDialog
import com.alibaba.fastjson.JSONObject
import com.evdevik.base.BaseApplication
import com.evdevik.patient.activity.MainActivity
import com.evdevik.web.activity.WebViewActivity
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Observer
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers

class MainDialogManager private constructor() {

    /**
     * Whether the caller currently allows an activity popup to appear. showActivityDialog sets it,
     * and it is passed to PopupDialog.showDialog.
     */
    private var isShowActivity = false
    /**
     * Popup built while isShowActivity was false, kept so showActivityDialog can show it later. It
     * is cleared once shown or by reset.
     */
    private var popupDialog: PopupDialog? = null
    /**
     * Calendar day (year times 1000 plus day of year) taken when a popup list arrived.
     * getActivityDialog skips the request when it matches today; zero stands for nothing
     * recorded.
     */
    private var day = 0

    companion object {

        /**
         * Set to true once the circle card step has finished or been skipped. getActivityDialog
         * only requests popups while it is true, so popups never come before that step; reset sets
         * it back to false.
         */
        private var isMainDialogShow = false
        private var instance: MainDialogManager? = null

        /**
         * Creates the single instance lazily on first call. There is no locking, so calls are
         * expected from one thread, such as the main thread.
         */
        fun getInstance(): MainDialogManager {
            if (null == instance) {
                instance = MainDialogManager()
            }
            return instance!!
        }
    }

    /**
     * Activity used to build the update, guide and record dialogs. Each show call overwrites it,
     * and showWebDialog checks its type to decide when the guide page has been left.
     */
    var activity: Activity? = null

    /**
     * Entry point: waits one second, then runs the update check. Every value showUpdateDialog
     * emits, true or false, triggers showByLogin, so a failed update request still continues the
     * chain.
     */
    fun show(activity: Activity) {
        this.activity = activity
        // timer emits once after the delay. observeOn moves the later steps to the main thread
        // because they create dialogs.
        Observable.timer(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap {
                    Observable.create<Boolean> { subscriber ->
                        showUpdateDialog(subscriber)
                    }
                }.subscribe(object : Observer<Boolean> {
                    // showUpdateDialog emits once per check, so the login stage starts once; while
                    // an update dialog stays open nothing follows.
                    override fun onNext(t: Boolean?) {
                        showByLogin(activity)
                    }

                    override fun onCompleted() {
                    }

                    override fun onError(e: Throwable) {
                    }
                })
    }

    /**
     * Second stage, also callable on its own: after 500 ms it reads the login state. A logged-in
     * user goes through the web guide check first; otherwise the login value passes straight
     * through. In both cases the circle card step runs next.
     */
    fun showByLogin(activity: Activity) {
        this.activity = activity
        Observable.timer(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .map { UserManager.getInstance().isLogin }
                .flatMap { isLogin ->
                    Observable.create<Boolean> { subscriber ->
                        if (isLogin == true) {
                            showWebDialog(subscriber)
                        } else {
                            // Emits false for a logged-out user, so the next flatMap runs at once
                            // without a network call.
                            subscriber.onNext(isLogin)
                        }
                    }
                }
                .flatMap { bean ->
                    Observable.create<Boolean> { subscriber ->
                        showCircleDialog()
                        // Completes without emitting, so the subscriber's empty callbacks end the
                        // chain here. The popup step continues through showCircleDialog's own
                        // callbacks.
                        subscriber.onCompleted()
                    }
                }.subscribe(object : Observer<Boolean> {
                    override fun onCompleted() {
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onNext(t: Boolean?) {
                    }
                })
    }


    /**
     * Shows the home guide dialog only while the stored flag is true (its default). The flag is
     * written false before the dialog appears, so it is shown at most once per stored preferences.
     * It emits true on dismiss, or at once when skipped.
     */
    private fun showGuideDialog(subscriber: Subscriber<in Boolean>) {
        if (SPUtils.getBoolean("GUIDE_DIALOG", true)) {
            SPUtils.setBoolean("GUIDE_DIALOG", false)
            HomeGuideDialog(this.activity!!).setDismissListener {
                subscriber.onNext(true)
            }.show()
        } else {
            subscriber.onNext(true)
        }
    }

    /**
     * Asks the server for update info for the current version name and emits exactly once: after
     * an update dialog is dismissed, or immediately when no dialog is shown. It emits false only
     * when the request fails.
     */
    private fun showUpdateDialog(subscriber: Subscriber<in Boolean>) {
        HttpUserServiceManager.getInstance()
                .queryUpdate(AppUtils.getVersionName(), 1, object : IHttpView {
                    override fun onSuccess(type: Int, result: HttpResult<*>?) {
                        val data = result?.data as UpdateBean?
                        if (data != null) {
                            // Any difference from the newest version name counts as an update; the
                            // names are not ordered.
                            if (AppUtils.getVersionName() != data.newestVersion) {
                                // forceUpgrade equal to 1 always shows the dialog, ignoring the
                                // stored daily and cancel limits below.
                                if (data.forceUpgrade == 1) {
                                    //强制更新
                                    UpdateDialog(this@MainDialogManager.activity!!).setOnDismissListener {
                                        subscriber.onNext(true)
                                    }.setData(data).show()

                                } else {
                                    //非强制
                                    val lastTime = SPUtils.getString("UPDATE_DIALOG_TIME", "0")
                                    // These keys are only read here. The day key defaults to now,
                                    // so with nothing stored the gap below is 0 days.
                                    val count = SPUtils.getInteger("UPDATE_CANCEL_COUNT", 0)
                                    val day = SPUtils.getString("UPDATE_CANCEL_DAY", System.currentTimeMillis().toString())

                                    // Allows at most one optional prompt per calendar day. The
                                    // default "0" is the epoch, which never matches today, so the
                                    // first check prompts.
                                    if (!DateUtils.isSameDay(lastTime.toLong(), System.currentTimeMillis())) {

                                        // Within 7 days of the stored day, the prompt shows only
                                        // while fewer than 2 cancels are recorded; after 7 days it
                                        // always shows. Example: day 3 with count 2 skips, while
                                        // day 8 with count 5 shows.
                                        if (DateUtils.getSpaceDay(day.toLong(), System.currentTimeMillis()) <= 7 && count < 2 ||
                                                DateUtils.getSpaceDay(day.toLong(), System.currentTimeMillis()) > 7) {
                                            // Recorded before showing, so a later launch on the
                                            // same day skips the optional prompt.
                                            SPUtils.setString("UPDATE_DIALOG_TIME", System.currentTimeMillis().toString())
                                            UpdateDialog(this@MainDialogManager.activity!!).setOnDismissListener {
                                                subscriber.onNext(true)
                                            }.setData(data).show()
                                        } else {
                                            subscriber.onNext(true)
                                        }
                                    } else {
                                        subscriber.onNext(true)
                                    }
                                }
                            } else {
                                subscriber.onNext(true)
                            }
                        } else {
                            subscriber.onNext(true)
                        }
                    }

                    // Emits false instead of an error, so show still goes on to showByLogin.
                    override fun onError(type: Int, t: Throwable?) {
                        subscriber.onNext(false)
                    }

                })
    }

    /**
     * H5引导弹窗，未跳过则跳转到H5页面
     */
    private fun showWebDialog(subscriber: Subscriber<in Boolean>) {
        // Asks the server whether the guide was skipped. False opens the web guide page and waits
        // for a lifecycle event before emitting; true or a null result emits at once.
        HttpPatientServiceManager.getInstance()
                .checkSkip(1, object : IHttpView {
                    override fun onSuccess(type: Int, result: HttpResult<*>?) {

                        val data = result?.data as Boolean?
                        if (data == false) {
                            RouterManager.getInstance().openWebViewActivity("/patient/first/pageGuide.html?hideLocalNavBar=true")
                            // Registered on the application to learn when the user has come back.
                            // It unregisters itself after emitting, so it emits once.
                            BaseApplication.getApp().registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                                override fun onActivityPaused(activity: Activity) {
                                }

                                override fun onActivityResumed(activity: Activity) {
                                    // Tests the resumed activity passed in, so it emits once
                                    // MainActivity resumes after the guide page is left.
                                    if (activity is MainActivity) {
                                        subscriber.onNext(true)
                                        BaseApplication.getApp().unregisterActivityLifecycleCallbacks(this)
                                    }
                                }

                                override fun onActivityStarted(activity: Activity) {
                                }

                                override fun onActivityDestroyed(activity: Activity) {
                                    // Tests the stored activity for WebViewActivity: when the manager was started
                                    // from a web page, the first destroyed activity emits.
                                    if (this@MainDialogManager.activity is WebViewActivity) {
                                        subscriber.onNext(true)
                                        BaseApplication.getApp().unregisterActivityLifecycleCallbacks(this)
                                    }
                                }

                                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                                }

                                override fun onActivityStopped(activity: Activity) {
                                }

                                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                                }

                            })
                        } else {
                            subscriber.onNext(true)
                        }
                    }

                    // A failed check emits false, which still reaches the next flatMap and runs
                    // the circle card step.
                    override fun onError(type: Int, t: Throwable?) {
                        subscriber.onNext(false)
                    }

                })
    }

    // 暂时没有使用
    private fun showRecordDialog(subscriber: Subscriber<in Boolean>) {
        // Observes the record id with the current activity as lifecycle owner, so the callback can
        // run again on each change. The cast requires the top activity to be a LifecycleOwner.
        UserManager.getInstance().recordId.observe(ActivityManager.getInstance().currentActivity as LifecycleOwner, androidx.lifecycle.Observer {
            // && binds tighter than ||, so this emits true when the id value is non-empty, equals
            // "0", or the stored cancel count is at least 2.
            if (it != null && !TextUtils.isEmpty(it.value) || it.value == "0" || SPUtils.getInteger("RECORD_CANCEL_COUNT") >= 2) {
                subscriber.onNext(true)
            } else {
                HttpPatientServiceManager.getInstance()
                        .checkDoctorRelation(1, object : IHttpView {
                            override fun onSuccess(type: Int, result: HttpResult<*>?) {
                                // Non-null data shows the doctor dialog with avatar and name; null
                                // data falls to the generic record dialog. Both emit from their
                                // callback.
                                val data = result?.data as JSONObject?
                                data?.run {
                                    HomeRecordDoctorDialog(this@MainDialogManager.activity!!)
                                            .setData(data.getString("avatarUrl"), data.getString("name"))
                                            .setCallBackListener {
                                                subscriber.onNext(true)
                                            }
                                            .show()
                                }
                                        ?: HomeRecordDialog(this@MainDialogManager.activity!!).setCallBackListener {
                                            subscriber.onNext(true)
                                        }.show()
                            }

                            override fun onError(type: Int, t: Throwable?) {
                                // A failure emits true, so the chain continues without a dialog.
                                subscriber.onNext(true)
                            }
                        })
            }
        })
    }

    /**
     * 圈子卡片弹窗
     */
    private fun showCircleDialog() {
        // Reads a flag keyed by phone number and version name, so the card is tied to one user and
        // app version; this method does not write the flag. Every path that shows no card sets the
        // gate and calls getActivityDialog directly, while a shown card does so on dismiss.
        if (UserManager.getInstance().isLogin && !SPUtils.getBoolean("HOME_DIALOG_IS_SHOW" + UserManager.getInstance().phone + AppUtils.getVersionName(), false)) {
            HttpUserServiceManager.getInstance().getCircleDialog(1, object : IHttpView {
                override fun onSuccess(type: Int, result: HttpResult<*>?) {
                    val data = result?.data as JSONObject?
                    Log.d("resourceItems", JSONObject.toJSONString(data))
                    // Only the first resource item is used, read as a JSONObject (the items arrive as plain maps).
                    if (data != null && data.getJSONArray("resourceItems") != null) {
                        if (data.getJSONArray("resourceItems").size > 0) {
                            data.getJSONArray("resourceItems").getJSONObject(0)?.let {
                                // The card is built inside the image loader's callback, so it
                                // appears only after its picture has loaded.
                                MySVGAImageView.loadFromURL(it.getString("picUrl")) { drawable ->
                                    val circleCardDialog = CircleCardDialog(ActivityManager.getInstance().currentActivity)
                                    circleCardDialog.dialog?.apply {
                                        setOnDismissListener {
                                            // Dismissing the card opens the gate and then requests
                                            // the activity popup.
                                            isMainDialogShow = true
                                            getActivityDialog {}
                                        }
                                    }
                                    circleCardDialog.showDialog(drawable, object : OnMultiClickListener() {
                                        override fun onMultiClick(v: View?) {
                                            // A click opens the item's redirect scheme from the
                                            // top activity.
                                            SchemeUtils.startIntent(ActivityManager.getInstance().currentActivity, it.getString("redirectSchema"))
                                        }
                                    })
                                }
                            } ?: run {
                                isMainDialogShow = true
                                getActivityDialog {}
                            }
                        } else {
                            isMainDialogShow = true
                            getActivityDialog {}
                        }
                    } else {
                        isMainDialogShow = true
                        getActivityDialog {}
                    }
                }

                override fun onError(type: Int, t: Throwable?) {
                    isMainDialogShow = true
                    getActivityDialog {}
                }
            })
        } else {
            isMainDialogShow = true
            getActivityDialog {}
        }
    }

    /**
     * A logged-out caller gets reset instead. Passing true shows a popup held back earlier and
     * then drops it, so that popup appears only once.
     */
    fun showActivityDialog(isShowActivity: Boolean) {
        if (!UserManager.getInstance().isLogin) {
            return reset()
        }
        this.isShowActivity = isShowActivity

        if (this.popupDialog != null && isShowActivity) {
            this.popupDialog?.show()
            this.popupDialog = null
        }
    }

    /**
     * Requests the activity popup after the circle card step. block is the caller's continuation:
     * it runs at once when the request is skipped, on failure, or when the popup is clicked. An
     * empty or null list runs nothing.
     */
    fun getActivityDialog(block: () -> Unit) {
        if (!UserManager.getInstance().isLogin) {
            return reset()
        }
        // Skips the request when a list already arrived on the same calendar day, or before the
        // gate is open. Example: after a fetch today, a later call today just runs block.
        if (day != 0 && day == today() || !isMainDialogShow || !UserManager.getInstance().isLogin) {
            block()
            return
        }
        HttpUserServiceManager.getInstance().getPopupDialog(1, object : IHttpView {
            override fun onSuccess(type: Int, result: HttpResult<*>?) {
                (result?.data as ArrayList<PopupBean>?)?.let {
                    if (it.size > 0) {
                        // Recorded before the image loads, so the day counts even if loading
                        // never finishes.
                        day = today()
                        MySVGAImageView.loadFromURL(it[0].resourceUrl) { drawable ->
                            it[0].ext.put("sourceId", it[0].resourceCode)
                            // Kept in the field so that a popup built while isShowActivity is
                            // false can be shown later by showActivityDialog.
                            this@MainDialogManager.popupDialog = PopupDialog(ActivityManager.getInstance().currentActivity, it[0].schemaUrl, it[0].ext)
                            this@MainDialogManager.popupDialog?.showDialog(drawable, object : OnMultiClickListener() {
                                override fun onMultiClick(v: View?) {
                                    SchemeUtils.startIntent(ActivityManager.getInstance().currentActivity, it[0].schemaUrl)
                                    block()
                                }
                            }, this@MainDialogManager.isShowActivity)
                            // When showing is allowed, the popup has just been shown, so the
                            // reference is dropped.
                            if (this@MainDialogManager.isShowActivity) {
                                this@MainDialogManager.popupDialog = null
                            }
                        }
                    }
                }
            }

            override fun onError(type: Int, t: Throwable?) {
                block()
            }
        })
    }

    private fun today(): Int {
        val calendar = Calendar.getInstance()
        return calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR)
    }

    /**
     * Clears the per-user state: popup permission, held popup, gate flag and day. The next
     * logged-in flow then fetches popups afresh.
     */
    fun reset() {
        this.isShowActivity = false
        this.popupDialog = null
        isMainDialogShow = false
        this.day = 0
    }
}
