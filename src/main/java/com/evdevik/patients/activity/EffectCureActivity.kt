/*
 * Shows symptom-handling advice for an indicator key and level passed in through the intent.
 * initData requests the advice with the user's cancerId under request code 1. onSuccess wraps the
 * returned HTML text in a page template from getWebViewArticleContent and loads it into the web
 * view.
 */
package com.evdevik.patients.activity

import android.text.TextUtils

import com.evdevik.base.base.BaseActivity
import com.evdevik.base.bean.HttpResult
import com.evdevik.base.http.IHttpView
import com.evdevik.base.manager.UserManager
import com.evdevik.base.util.DisplayUtils
import com.evdevik.base.view.WVJBWebView
import com.evdevik.patients.R
import com.evdevik.patients.presenter.PatientPresenter
import com.alibaba.android.arouter.facade.annotation.Route
import kotlinx.android.synthetic.main.activity_effect_cure.*

/**
 * 对症干预界面
 */
@Route(path = "/ModulePatient/EffectCureActivity")
class EffectCureActivity : BaseActivity<PatientPresenter>(), IHttpView {

    private var lv: String? = null
    private var indicatorKey: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_effect_cure
    }

    override fun initView() {
        // getStringExtra returns null for a missing extra, and that null is passed unchanged into
        // the advice request.
        indicatorKey = intent.getStringExtra("indicatorKey")
        lv = intent.getStringExtra("lv")
        title_view.setTitle("对症处理")
    }

    override fun initData() {
        mPresenter.handleAdvice(indicatorKey, lv, UserManager.getInstance().cancerId, 1)
    }

    override fun getTCName(): String {
        return ""
    }

    override fun onSuccess(type: Int, result: HttpResult<*>?) {
        when (type) {
            1 -> {
                val data = result?.data as String?
                findViewById<WVJBWebView>(R.id.content).settings.javaScriptEnabled = true
                // Null or empty advice is replaced by placeholder text, and the page is loaded as
                // inline HTML with an empty base URL.
                findViewById<WVJBWebView>(R.id.content).loadDataWithBaseURL("",
                        getWebViewArticleContent(if (TextUtils.isEmpty(data)) "暂无一般处理原则" else data!!, DisplayUtils.getScreenHeight(this)),
                        "text/html",
                        "UTF-8", "")
            }
        }
    }

    /**
     * Failures are ignored, which leaves the web view blank.
     */
    override fun onError(type: Int, e: Throwable) {

    }


    /**
     * Wraps the HTML fragment in a page with a mobile viewport, a load script that makes each
     * image not inside a link open its own src when tapped, and CSS forcing images and videos to
     * full width; video height is a tenth of the screen height, so 2400 px gives 240.
     */
    fun getWebViewArticleContent(inside: String, screenHeight: Int): String {
        return ("<html><meta name=\'viewport\' content=\'width=device-width, " +
                "initial-scale=1.0\' /><meta http-equiv=\'Content-Type\' content=\'text/html; " +
                "charset=UTF-8\'/><script type=\'text/javascript\'>window.onload = function()" +
                "{var img = document.getElementsByTagName(\'img\');" +
                "for(var i=0;i<img.length;i++){" +
                //图片父节点是链接时跳过
                "if(img[i].parentNode.nodeName.toLowerCase()==\'a\'){continue;}" +
                "var url = img[i].attributes[\'src\'].nodeValue;" +//取到图片中的url路径
                "img[i].onclick = function(){location.href = this.attributes[\'src\'].nodeValue;}" +
                "}}</script>  " +
                "<style type=\'text/css\'> " +
                "body { margin:15px; padding:0px; background-color:#fafafa; line-height:25px}" +
                " img { width:100%!important; height:auto;}" +
                "video { width:100%!important; height:" + screenHeight / 10 + "px; margin-top:15px; margin-bottom:15px;}" +
                "p { -webkit-margin-before:0em !important ; -webkit-margin-after: 0em !important ; }" +
                "</style><head></head> " +
                "<body>"
                + inside +
                "</body></html>")

    }

}
