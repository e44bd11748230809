/*
 * Runs a splash screen that, on its first resume, logs a first-install event, resets the
 * update-prompt keys after a version change, and then shows the privacy dialog or goes straight
 * on. Going on (toNext) reads cached splash-ad data from SPUtils and either shows the first ad
 * with a five-second countdown or sets a one-second wait. A single runnable on the handler ticks
 * the shared count field once per second and calls goMainActivity when it runs out. goMainActivity
 * forwards the scheme field to MainActivity, logs an end event when ads were loaded, and finishes
 * this activity, while ad and countdown taps jump ahead to it.
 */
package com.evdevik.patient.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Handler
import android.os.Process
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.evdevik.base.base.SimpleBaseActivity
import com.evdevik.base.bean.home.ConfigBean
import com.evdevik.base.help.dc.DCEvent
import com.evdevik.base.help.dc.DCUtils
import com.evdevik.base.help.push.PushManager
import com.evdevik.base.manager.UserManager
import com.evdevik.base.util.AppUtils
import com.evdevik.base.util.DateUtils
import com.evdevik.base.util.SPUtils
import com.evdevik.base.view.MySVGAImageView
import com.evdevik.base.view.OnMultiClickListener
import com.evdevik.patient.R
import com.evdevik.patient.dialog.PrivateDialog
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON

@Route(path = "/app/WelcomeActivity")
class WelcomeActivity : SimpleBaseActivity() {
    override fun getTCName(): String {
        return DCEvent.Home.welcome
    }

    /**
     * Parsed from the cached SCREEN_DATA, and only element 0 is ever read; it stays null when
     * nothing is cached, which makes goMainActivity skip its end event.
     */
    private var screenList: List<ConfigBean>? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_welcome
    }

    override fun initView() {
    }

    override fun isChangeHead(): Boolean {
        return false
    }

    override fun initData() {

    }

    /**
     * Page parameters are the stored ADVERTISEMENT_SCHEME plus the scheme from the launching
     * intent, or an empty string when there is none.
     */
    override fun setPageMap(): HashMap<String, String> {
        val map = hashMapOf<String, String>()
        map["scheme"] = SPUtils.getString("ADVERTISEMENT_SCHEME")
        map["category"] = scheme ?: ""
        return map
    }

    private val handler: Handler? = Handler()
    /**
     * Seconds left on the countdown: the runnable shows and decrements it while it is positive and
     * navigates once it is zero or less.
     */
    private var count = 0
    private var scheme: String? = null

    /**
     * Both branches reach toNext; only the first launch also stores APPLY_PERMISSIONS as true.
     */
    private fun getPermissions() {
        val applyPermissions = SPUtils.getBoolean("APPLY_PERMISSIONS", false)
        if (!applyPermissions) {
            toNext()
            SPUtils.setBoolean("APPLY_PERMISSIONS", true)
        } else {
            toNext()
        }
    }

    /**
     * Guards onResume so the launch setup runs once per activity instance, not each time the
     * screen returns to the foreground.
     */
    private var isInit: Boolean = false;

    override fun onResume() {
        super.onResume()
        if (!isInit) {
            isInit = true
            scheme = intent.getStringExtra("scheme")
            try {
                // The flag defaults to true and is cleared before logging, so v0014 is sent once,
                // with the channel as type or "haixin" when the channel is empty.
                val appFirstInstall = SPUtils.getBoolean("APP_FIRST_INSTALL", true)
                if (appFirstInstall) {
                    SPUtils.setBoolean("APP_FIRST_INSTALL", false)
                    DCUtils.onEvent(DCEvent.Home.home, DCEvent.v0014, hashMapOf<String, String>().apply {
                        if (!TextUtils.isEmpty(AppUtils.getChannel())) {
                            AppUtils.getChannel()?.let {
                                this.put("type", it)
                            }
                        } else {
                            this.put("type", "haixin")
                        }
                    })
                }
            } catch (e: Exception) {
                e.printStackTrace();
            }

            // After an upgrade the update-dialog keys are cleared; for example, a stored "1.2"
            // against a current "1.3" removes the three keys and stores "1.3".
            if (SPUtils.getString("APP_CONFIG_VERSION", "") != AppUtils.getVersionName()) {
                SPUtils.remove("UPDATE_CANCEL_COUNT")
                SPUtils.remove("UPDATE_CANCEL_DAY")
                SPUtils.remove("UPDATE_DIALOG_TIME")
                SPUtils.setString("APP_CONFIG_VERSION", AppUtils.getVersionName())
            }
            showPrivateDialog()
        }
    }

    private fun showPrivateDialog() {
        // PRIVACY_DIALOG_01 defaults to true, so the dialog appears until a button stores false;
        // otherwise startup continues directly.
        if (SPUtils.getBoolean("PRIVACY_DIALOG_01", true)) {
            PrivateDialog.show(object : OnMultiClickListener() {
                override fun onMultiClick(v: View?) {
                    Process.killProcess(Process.myPid())
                    System.exit(0)
                    if (UserManager.getInstance().isLogin) {
                        UserManager.getInstance().logout()
                    }
                    getPermissions()
                    SPUtils.setBoolean("PRIVACY_DIALOG_01", false)
                    SPUtils.setBoolean("IS_AGREE_PRIVACY_01", false)
                }
            }, object : OnMultiClickListener() {
                // Continues startup through getPermissions, marks the dialog as shown so later
                // launches skip it, and initializes push.
                override fun onMultiClick(v: View?) {
                    getPermissions()
                    SPUtils.setBoolean("PRIVACY_DIALOG_01", false)
                    PushManager.getInstance().initUm()
                }
            }, "\u62d2\u7edd", 0)
        } else {
            getPermissions()
        }
    }

    /**
     * Whatever the grant results, the activity moves on to MainActivity, logging v0002 with the
     * phone number first when a user is logged in.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (UserManager.getInstance().isLogin)
            DCUtils.onEvent(DCEvent.Home.welcome, DCEvent.v0002, hashMapOf<String, String>().apply {
                this["phone"] = UserManager.getInstance().phone
            })
        goMainActivity()
    }

    @SuppressLint("SetTextI18n")
    private fun toNext() {
        try {
            //开屏广告数据
            run splash@{
                // The ad path runs only when cached data exists; the string is parsed as a JSON
                // array of ConfigBean.
                if (!TextUtils.isEmpty(SPUtils.getString("SCREEN_DATA"))){
                    screenList = JSON.parseArray(SPUtils.getString("SCREEN_DATA"), ConfigBean::class.java)
                    // 不在投放时间内则不展示广告
                    if (!TextUtils.isEmpty(screenList?.get(0)?.endTime)) {
                        val currentTimeMillis = System.currentTimeMillis()
                        val startTime = DateUtils.str2Date(screenList!![0].startTime,"yyyy-MM-dd HH:mm:ss")
                        if (currentTimeMillis <= startTime.time) {
                            screenList = null
                            count = 1
                            return@splash
                        }
                        val nowMillis = System.currentTimeMillis()
                        val endTime = DateUtils.str2Date(screenList!![0].endTime,"yyyy-MM-dd HH:mm:ss")
                        if (nowMillis >= endTime.time) {
                            screenList = null
                            count = 1
                            return@splash
                        }
                    }
                    // The first ad's icon is loaded, and the ad and countdown views are made
                    // visible.
                    findViewById<MySVGAImageView>(R.id.iv_ad).loadImageWithRound(this, screenList?.get(0)?.icon, 0)
                    findViewById<LinearLayout>(R.id.count_time_layout).visibility = View.VISIBLE
                    findViewById<MySVGAImageView>(R.id.iv_ad).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.iv_ad_layout).setOnClickListener(object : OnMultiClickListener() {
                        override fun onMultiClick(v: View?) {
                            // A tap on the ad replaces scheme with the ad's schema, so
                            // MainActivity receives it, and sends two click events. Removing the
                            // runnable stops the countdown from acting after this navigation.
                            scheme = screenList?.get(0)?.schema
                            goMainActivity()
                            DCUtils.onEvent(DCEvent.Home.welcome, DCEvent.v0001, hashMapOf<String, String>().apply {
                                this["scheme"] = scheme ?: ""
                                this["isReferParams"] = "true"
                                screenList?.get(0)?.activityCode?.let { this["sourceId"] = it }
                            })
                            DCUtils.onEvent("011001600210001", hashMapOf<String, String>().apply {
                                this["scheme"] = scheme ?: ""
                                this["isReferParams"] = "true"
                                screenList?.get(0)?.activityCode?.let { this["sourceId"] = it }
                            })
                            handler?.removeCallbacks(runnable)
                        }

                    })
                    // The countdown layout acts as a skip button: it sets count below zero and
                    // navigates at once.
                    findViewById<LinearLayout>(R.id.count_time_layout).setOnClickListener(object : OnMultiClickListener() {
                        override fun onMultiClick(v: View?) {
                            count = -1
                            handler?.removeCallbacks(runnable)
                            goMainActivity()
                        }

                    })
                    // With count 5, the runnable shows 5s, 4s, 3s, 2s and 1s at one-second steps
                    // and navigates on the sixth run, about five seconds after the first post.
                    count = 5
                    // Hides the default splash behind the ad and logs the start of the ad display
                    // with startType.
                    findViewById<ConstraintLayout>(R.id.img_splash).visibility = View.GONE
                    DCUtils.onEvent(DCEvent.eventId + "001600210000", hashMapOf<String, String>().apply {
                        screenList?.get(0)?.schema?.let { this.put("schema", it) }
                        this["type"] = DCUtils.startType
                        screenList?.get(0)?.activityCode?.let { this["resource_id"] = it }
                    })
                } else {
                    // With no cached ad data, count 1 keeps the splash up for about one second.
                    count = 1
                }
            }
            // The runnable is posted on every path. If parsing or view setup throws, the catch
            // block sets count to 1 and still posts it, so navigation still happens.
            handler?.post(runnable)
        } catch (e: Exception) {
            count = 1
            e.printStackTrace()
            handler?.post(runnable)
        }
    }

    override fun onDestroy() {
        handler?.removeCallbacks(runnable)
        super.onDestroy()
    }

    /**
     * This is the only timer. It reschedules itself every 1000 ms while count is positive.
     */
    private val runnable = object : Runnable {
        override fun run() {
            try {
                if (count > 0) {
                    handler?.postDelayed(this, 1000)
                    // The label shows the value before it is decremented, so the last label seen
                    // is "1s".
                    findViewById<TextView>(R.id.count_time).text = count.toString() + "s"
                    count--
                } else {
                    goMainActivity()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The scheme is passed only when it is non-empty. The end event with endType is sent only when
     * ads were loaded, and finish removes the splash from the back stack. Exceptions are printed
     * and otherwise ignored.
     */
    private fun goMainActivity() {
        try {
            val intent = Intent(this, MainActivity::class.java)
            if (!TextUtils.isEmpty(scheme))
                intent.putExtra("scheme", scheme)
            startActivity(intent)
            if (!screenList.isNullOrEmpty()) {
                DCUtils.onEvent(DCEvent.eventId + "001600210000", hashMapOf<String, String>().apply {
                    screenList?.get(0)?.schema?.let { this.put("schema", it) }
                    this["type"] = DCUtils.endType
                    screenList?.get(0)?.activityCode?.let { this["resource_id"] = it }
                })
            }
            finish()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
