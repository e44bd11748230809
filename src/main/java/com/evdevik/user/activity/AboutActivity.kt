/*
 * Shows the about screen: it sets the title, prints the app version from AppUtils.getVersionName
 * after a fixed label, and wires three rows to open pages in the web view through RouterManager,
 * each with its own page title. All the work happens in initView, initData does nothing, and
 * getTCName returns an empty string.
 */
package com.evdevik.user.activity

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.evdevik.base.base.SimpleBaseActivity
import com.evdevik.base.help.router.RouterManager
import com.evdevik.base.util.AppUtils
import com.evdevik.base.view.OnMultiClickListener
import com.evdevik.user.R
import kotlinx.android.synthetic.main.activity_about.*

class AboutActivity : SimpleBaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_about

    override fun initView() {
        title_view.setTitle("关于我们")
        // With a version name of 2.1.0 the label reads 版本号  2.1.0, with two spaces before the
        // number.
        findViewById<TextView>(R.id.version_name).text = "版本号  ${AppUtils.getVersionName()}"
        findViewById<RelativeLayout>(R.id.rl_about).setOnClickListener(object :OnMultiClickListener(){
            override fun onMultiClick(v: View?) {
                // This row passes a site-relative path, while the two agreement rows below pass
                // full addresses; both forms go to the router as written.
                RouterManager.getInstance().openWebViewActivity("/about/aboutLumen.html","关于Lumen")
            }
        })
        findViewById<RelativeLayout>(R.id.agreement).setOnClickListener(object :OnMultiClickListener(){
            override fun onMultiClick(v: View?) {
                RouterManager.getInstance().openWebViewActivity("https://static.lumen.example/front-release/html/F2022030715464451400008635.deploy.html","用户协议")
            }
        })
        findViewById<RelativeLayout>(R.id.private_agreement).setOnClickListener(object :OnMultiClickListener(){
            override fun onMultiClick(v: View?) {
                RouterManager.getInstance().openWebViewActivity("https://static.lumen.example/front-release/html/F2022030414390742500000669.deploy.html","隐私政策")
            }
        })
    }

    override fun initData() {


    }

    override fun getTCName(): String =""
}
