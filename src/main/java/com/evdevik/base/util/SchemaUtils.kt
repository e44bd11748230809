/*
 * Turns a route string such as "name?k=v" into a navigation target, using a schema table fetched
 * from the server and cached as one JSON string in SPUtils. requestSchema must have stored that
 * table first. Otherwise parsing throws, and each method falls back through its catch.
 * formatUrl(schema) runs the steps in order. It parses the query, renames keys with formatParam
 * and resolves the route type with formatSchema. Then formatExtParams merges the extMap entries
 * into the same params map and writes a url, an app page payload or mini-program fields.
 */
package com.evdevik.base.util

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.evdevik.base.BaseApplication
import com.evdevik.base.http.viewmodel.SchemaViewModel
import com.evdevik.base.manager.ToastManager
import com.base.servicemanager.ServiceManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.starfish.serviceconfig.ServiceConfig
import java.net.URLEncoder
import org.json.JSONObject

object SchemaUtils {

    /**
     * Preference key under which the raw schema table text is stored and read back.
     */
    private val SCHEMAS = "SCHEMAS";

    //请求接口
    fun requestSchema() {
        // The current activity is cast to FragmentActivity, so calling this while another kind of
        // activity is current throws ClassCastException. The observer is registered before
        // getSchemaList runs, so the response is caught.
        var viewModel = ViewModelProviders.of(ServiceManager.getInstance().currentActivity as FragmentActivity).get(SchemaViewModel::class.java)
        viewModel.getSchemaListResponseModel().observe(ServiceManager.getInstance().currentActivity as FragmentActivity, Observer {
            if (it != null) {
                SPUtils.setString(SCHEMAS, it.toString())
            }
        })
        viewModel.getSchemaList()
    }

    /**
     * Every format method parses this text as a JSONObject whose keys are schema names.
     */
    fun getSchema(): String {
        return SPUtils.getString(SCHEMAS)
    }

    //格式化schema
    fun formatSchema(schema: String): String {
        // extMap is itself a JSON string whose schemeType gives the route type. An appPage entry
        // whose target mentions android or ios stays "appPage", other appPage entries return the
        // target text, and any other type is returned as is; for example {"schemeType":"h5"} gives
        // "h5". org.json get and getString throw on a missing key, so an unknown schema or an
        // entry without extMap reaches the catch and returns the input unchanged.
        return try {
            val params = JSONObject(getSchema())
            if (params.getJSONObject(schema).get("extMap") != null) {
                val schemaType = JSONObject(params.getJSONObject(schema).getString("extMap")).getString("schemeType")
                if (schemaType != null) {
                    if (schemaType == "appPage") {
                        val target = params.getJSONObject(schema).getString("target")
                        if (target.contains("android") || target.contains("ios")) {
                            schemaType
                        } else {
                            target
                        }
                    } else {
                        schemaType
                    }
                } else {
                    schema
                }
            } else {
                schema
            }
        } catch (e: Throwable) {
            schema
        }

    }

    //格式化Param
    fun formatParam(params: HashMap<String, String>, schema: String): HashMap<String, String> {
        // Each query key is stored under rules[key], and the original key is kept too; for example
        // rules {"id":"uid"} with {id=5} gives {uid=5, id=5}. A key with no rule is kept under its
        // original name only.
        try {
            val sche = JSONObject(getSchema())

            if (sche.get(schema) != null) {
                if (sche.getJSONObject(schema).get("rules") != null) {
                    val newParams: HashMap<String, String> = HashMap()
                    params.entries.forEach { entry ->
                        val key = entry.key
                        val value = entry.value
                        val newKey = sche.getJSONObject(schema).getJSONObject("rules").optString(key, null)
                        if (newKey != null) {
                            // put returns the previous value, so when two keys map to one new key,
                            // only the first also keeps its original key.
                            if (newParams.put(newKey, value) == null) {
                                newParams.put(key, value)
                            }

                        } else {
                            newParams.put(key, value)
                        }
                    }
                    return newParams
                }
            }

        } catch (e: Throwable) {
        }
        return params;
    }

    //格式化Schema extMap 参数
    fun formatExtParams(params: HashMap<String, String>, schema: String, newSchema: String): HashMap<String, String> {
        // Mutates and returns the caller's map: every extMap entry except schemeType is copied in,
        // and then the target is built according to newSchema. Only the entry lookup is guarded. A
        // bad table, a missing extMap or target, or a non-string extMap value throws to the
        // caller.
        val sche = JSONObject(getSchema())
        var any: Any? = null
        try {
            any = sche.get(schema)
        } catch (e: Throwable) {

        }
        if (any != null) {
            if (sche.getJSONObject(schema).get("extMap") != null) {
                val extParams = JSONObject(sche.getJSONObject(schema).getString("extMap"))
                var iterator = extParams.keys()
                while (iterator.hasNext()) {
                    val key: String = iterator.next()
                    val value = extParams.get(key) as String
                    if (key != "schemeType") {
                        params.put(key, value)
                    }
                }
                var target = sche.getJSONObject(schema).getString("target")
                if (target != null) {
                    when (newSchema) {
                        "h5" -> {
                            //H5地址进行替换
                            var baseStr = params.get("Base_Api")
                            // A Base_Api value picks the base for a relative target; without one,
                            // gateway_biz is used.
                            if (baseStr != null) {
                                formatUrl(params, baseStr, target)
                            }
                            if (baseStr == null) {
                                formatUrl(params, "gateway_biz", target)
                            }
                        }
                        "appPage" -> {
                            // The target holds per-platform routes. The android route and the
                            // pageParam list, parsed as PageParam items, are wrapped in a
                            // PageAgreement and written back as JSON.
                            var targetJson = JSONObject(target)
                            target = targetJson.getString("android")
                            var pageArrary = arrayListOf<PageParam>()
                            var pageP = params.get("pageParam")
                            var temp = Gson().fromJson<ArrayList<PageParam>>(pageP, object : TypeToken<ArrayList<PageParam>>() {}.type)
                            if (temp != null) pageArrary.addAll(temp)
                            var page = PageAgreement(target, pageArrary)
                            params.put("pageParam", Gson().toJson(page))
                        }
                        "extMini" -> {
                            formatMini(params, target, schema)
                        }
                    }
                }
            }
        }

        return params;
    }

    //格式化Schema extMap 参数
    fun formatExtParams(params: HashMap<String, String>, schema: String): HashMap<String, String> {
        // Unlike the three-argument form, the steps depend on the params' content, so several can
        // run. A url is built only when Base_Api is present, with no gateway_biz fallback.
        // Mini-program fields are added when appId is present, and the page payload when the
        // target mentions android.
        val sche = JSONObject(getSchema())
        var any: Any? = null
        try {
            any = sche.get(schema)
        } catch (e: Throwable) {
        }
        if (any != null) {
            if (sche.getJSONObject(schema).get("extMap") != null) {
                val extParams = JSONObject(sche.getJSONObject(schema).getString("extMap"))
                var iterator = extParams.keys()
                while (iterator.hasNext()) {
                    val key: String = iterator.next()
                    val value = extParams.get(key) as String
                    if (key != "schemeType") {
                        params.put(key, value)
                    }
                }
                var target = sche.getJSONObject(schema).getString("target")
                if (target != null) {
                    var baseStr = params.get("Base_Api")
                    if (baseStr != null) {
                        formatUrl(params, baseStr, target)
                    }

                    if (params.get("appId")!=null){
                        //处理小程序
                        formatMini(params, target, schema)
                    }

                    if (target.contains("android")) {
                        //处理APP Agreement
                        var targetJson = JSONObject(target)
                        target = targetJson.getString("android")
                        var pageArrary = arrayListOf<PageParam>()
                        var pageP = params.get("pageParam")
                        var temp = Gson().fromJson<ArrayList<PageParam>>(pageP, object : TypeToken<ArrayList<PageParam>>() {}.type)
                        if (temp != null) pageArrary.addAll(temp)
                        var page = PageAgreement(target, pageArrary)
                        params.put("pageParam", Gson().toJson(page))
                    }
                }
            }
        }
        return params;
    }

    private fun formatUrl(params: HashMap<String, String>, baseStr: String, url: String) {
        var target = url
        // A target without http is resolved against baseStr. Base_Api is then removed so it is not
        // appended as a parameter.
        target = if (!target.contains("http")) ServiceConfig.getInstance().formatUrl(baseStr, target) else target
        params.remove("Base_Api")
        params.entries.forEach {
            val key = it.key
            var value = it.value
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                if (target.contains("[$key]")) {
                    target = target.replace("[$key]", value)
                }
                // With isUrlFormat on, JSON-object or http values are URL-encoded before
                // appending; the substitution above has already used the raw value.
                if (BaseApplication.getApp().isUseNew().isUrlFormat) {
                    if (value.startsWith("{") && value.endsWith("}")) {
                        value = URLEncoder.encode(value)
                    } else if (value.startsWith("http")) {
                        value = URLEncoder.encode(value)
                    }
                }
                if (target.contains("?")) {
                    target += "&$key=$value"
                } else {
                    target += "?$key=$value"
                }
            }
        }
        params.put("url", target)
    }

    private fun formatMini(params: HashMap<String, String>, target: String, schema: String) {

        // If appId is absent, toString on null stores the text "null". The other entries, except
        // the control keys notFinalTarget, mini_id and needLogin, become an encoded "?k=v&…"
        // string without its trailing &, or an empty string when no entry qualifies.
        params.put("mini_id", params.get("appId").toString())
        var temp = "?"
        params.remove("appId")
        params.entries.forEach {
            if (!TextUtils.isEmpty(it.key)) {
                if ("notFinalTarget" != it.key && "mini_id" != it.key && "needLogin" != it.key) {
                    temp = "$temp${it.key}=${URLEncoder.encode(it.value)}&"
                }
            }

        }
        temp = if (temp == "?") {
            ""
        } else {
            temp.substring(0, temp.length - 1)
        }
        // When notFinalTarget is "true", the schema plus the query is encoded into a scheme
        // parameter on the target. Any other value, or none, merges the query into the target,
        // with ? turned into & when the target already has a query. For example, "pages/a?x=1"
        // with {appId=m, id=5} gives "pages/a?x=1&id=5".
        params.get("notFinalTarget")?.let {
            if ("true" == it) {
                //需要解析后路由协议再跳转
                if (target.contains("?")) {
                    temp = "$target&scheme=${URLEncoder.encode("$schema$temp")}"
                } else {
                    temp = "$target?scheme=${URLEncoder.encode("$schema$temp")}"
                }
            } else {
                if (target.contains("?")) {
                    if (temp.isNotEmpty()) {
                        temp = temp.substring(1, temp.length)
                        temp = "$target&${temp}"
                    } else {
                        temp = "$target"
                    }
                } else {
                    temp = "$target${temp}"
                }
            }
        }
        if (params.get("notFinalTarget") == null) {
            if (target.contains("?")) {
                if (temp.isNotEmpty()) {
                    temp = temp.substring(1, temp.length)
                    temp = "$target&${temp}"
                } else {
                    temp = "$target"
                }
            } else {
                temp = "$target${temp}"
            }
        }
        params.put("mini_path", temp)

    }

    fun formatUrl(schema: String): String {
        // Only the text between the first and second ? is kept as the query.
        val array = schema.split(Regex("\\?"))
        val originSchema = array[0]
        val param = if (array.size > 1) {
            array[1]
        } else {
            ""
        }
        var params = WebUtils.getQueryParams(param)
        params = formatParam(params, originSchema)
        var newSchema = formatSchema(originSchema)
        try {
            params.putAll(formatExtParams(params, originSchema, newSchema))
        } catch (e: Throwable) {
            // A Base_Api message shows an upgrade toast and returns an empty string. Other
            // failures are ignored, and any url already set is used.
            if (e.message == "Base_Api") {
                ToastManager.getInstance().showToast("请升级app使用该功能")
                return ""
            }

        }
        // With no url entry (a route that is not a web page), there is no address: "".
        return params.get("url") ?: ""


    }


}
