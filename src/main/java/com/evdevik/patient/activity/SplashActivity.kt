/*
 * Launch screen that forwards to WelcomeActivity at once and finishes. If the launching intent
 * carries a link in its data URI or in the appParameter extra, that link is passed on as the
 * scheme extra.
 */
package com.evdevik.patient.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.evdevik.base.util.LogUtils

class SplashActivity : AppCompatActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //android P切割屏
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            val params = window.attributes
            // On API 28 and above, lets the window extend into a display cutout along the short
            // edges.
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = params
        }

        var scheme: String? = null
        try {
            scheme = intent.dataString
            // A non-empty appParameter extra takes precedence over the intent's data string.
            if (!TextUtils.isEmpty(intent.getStringExtra("appParameter"))) {
                scheme = intent.getStringExtra("appParameter")
            }
        } catch (e: Exception) {
            e.printStackTrace()



        } finally {
            // This is in finally, so WelcomeActivity is started and this screen finishes even if
            // reading the intent throws. This local intent shadows the activity's own intent.
            val intent = Intent(this, WelcomeActivity::class.java)
            if (!TextUtils.isEmpty(scheme)) {
                LogUtils.e("SplashActivity scheme = $scheme")
                intent.putExtra("scheme", scheme)
            }
            startActivity(intent)
            finish()
        }



    }
}
