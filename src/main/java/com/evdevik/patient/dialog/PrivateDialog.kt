/*
 * Builds and shows a modal privacy summary whose last line holds two tappable titles, which open
 * the privacy policy and user agreement pages in SimpleWebActivity. The caller supplies both
 * button listeners. Back press and outside touches cannot cancel the dialog, so it closes only
 * through those buttons.
 */
package com.evdevik.patient.dialog

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View

import com.evdevik.base.BaseApplication
import com.evdevik.base.base.SimpleWebActivity
import com.evdevik.base.dialog.CommDialog
import com.evdevik.base.manager.ActivityManager
import com.evdevik.base.view.OnMultiClickListener
import com.evdevik.patient.R
import com.base.servicemanager.ServiceManager

object PrivateDialog {

    /**
     * agreeTitle labels the cancel button that pairs with clickListener, and agreeListener and
     * time go to setConfirmByTime for the 同意 button.
     */
    fun show(clickListener: OnMultiClickListener,
             agreeListener: OnMultiClickListener,
             agreeTitle: String = "拒绝",
             time: Int = 3) {

        val builder: SpannableStringBuilder = SpannableStringBuilder()
            .append("""
    示例应用深知个人信息对您的重要性，因此，我们将竭尽全力保障您的隐私信息安全。我们承诺，未经您的同意，不会从第三方获取、共享或向第三方提供您的隐私信息。我们致力于维持您对我们的信任，将按业界成熟的安全标准，采取各种安全保护措施及配套的管理体系来保护您的个人信息。
    详情请点击链接查看：
    《隐私政策》、《用户协议》""".trimIndent())

        // Both spans look up ServiceManager's current activity at tap time, not when the dialog is
        // built.
        val userSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                SimpleWebActivity.open(ServiceManager.getInstance().currentActivity, "https://static.docs.example/front-release/html/F2022030715464451400008635.deploy.html", "用户协议")
            }
        }

        val policySpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                SimpleWebActivity.open(ServiceManager.getInstance().currentActivity, "https://static.docs.example/front-release/html/F2022030414390742500000669.deploy.html", "隐私政策")
            }
        }

        // Span offsets count back from the end of the text, so the text's tail must stay
        // unchanged. The last six characters, 《用户协议》, get the user span, and the range ending
        // seven characters from the end gets the policy span.
        builder.setSpan(policySpan, builder.length - 13, builder.length - 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(userSpan, builder.length - 6, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        val colorSpan = ForegroundColorSpan(Color.parseColor("#1689ef"))
        builder.setSpan(colorSpan, builder.length - 14, builder.length - 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(ForegroundColorSpan(Color.parseColor("#1689ef")), builder.length - 6, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        CommDialog.Builder(ActivityManager.getInstance().currentActivity)
            .setCanceledOnTouchOutside(false)
            .setCancelable(false)
            .setTitle("用户隐私政策概要")
            .setContent(builder)
            .setGravity(Gravity.LEFT)
            .setCancel(agreeTitle, clickListener)
            .setConfirmByTime("同意", agreeListener, time)
            .setConfirmColor(BaseApplication.getApp().resources.getColor(R.color.color_1689ef))
            .create().show()
    }
}
