/*
 * Helpers for the in-app web layer: starting the X5 browser core, parsing and building query
 * strings, and deciding whether an address belongs to the app's own hosts. getFormatUrl expands
 * leading-slash paths against APIManager.BASE_URL, and isInsideUrl calls it before comparing
 * hosts. initRewardBall fetches a reward rule asynchronously and wires a SignView so that
 * finishing it reports completion and closes the view. json2Map flattens a JSON object into string
 * values.
 */
package com.evdevik.base.util;

import android.net.Uri;

import com.evdevik.base.BaseApplication;
import com.evdevik.base.bean.HttpResult;
import com.evdevik.base.http.IHttpView;
import com.evdevik.base.http.api.APIManager;
import com.evdevik.base.http.manager.HttpFaqServiceManager;
import com.evdevik.base.view.SignView;
import com.alibaba.fastjson.JSONObject;
import com.starfish.serviceconfig.ServiceConfig;
import com.tencent.smtt.sdk.QbSdk;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebUtils {

    public static void init() {
        HashMap<String, Object> map = new HashMap();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        //x5内核初始化接口
        QbSdk.initTbsSettings(map);
        // Initialization is asynchronous, and both callbacks only log the outcome.
        QbSdk.initX5Environment(BaseApplication.getApp(), new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                LogUtils.e("初始化X5 = onCoreInitFinished");
            }

            @Override
            public void onViewInitFinished(boolean b) {
                try {
                    LogUtils.e("初始化X5 = " + b);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Treats the whole string as a query, so it expects no path or "?": "a=1&b=x%20y&c" yields
     * {a=1, b=x y, c=""}. For "k=v=w" only "v" is kept, a repeated key keeps its last value, and
     * any exception yields an empty map.
     */
    public static HashMap<String,String> getQueryParams(String url) {
        try {
            HashMap<String,String> params = new HashMap<>();
            String[] urlParts = url.split("&");

            for (String param : urlParts) {
                String[] keyValue = param.split("=");
                String key = URLDecoder.decode(keyValue[0], "UTF-8");
                String value = "";
                if (keyValue.length > 1) {
                    value = URLDecoder.decode(keyValue[1], "UTF-8");
                }
                params.put(key, value);
            }
            return params;
        } catch (Exception e) {
            e.printStackTrace();
            return new HashMap<>();
        }
    }

    /**
     * An address is the app's own when its host is that of the web or API base, or of a service
     * the backend lists; a path starting with "/" is on the web base.
     */
    public static boolean isInsideUrl(String targetUrl) {
        // A URL without a host gets a null host here and so never counts as inside.
        String host = Uri.parse(getFormatUrl(targetUrl)).getHost();
        List<String> ownUrls = new ArrayList<>(Arrays.asList(APIManager.BASE_URL, APIManager.NEW_BASE_URL));
        // Both the prod and the dev address of each backend-listed service count as own hosts.
        for (ServiceConfig.Model model : ServiceConfig.Companion.getInstance().getServiceListModel()) {
            ownUrls.add(model.getService().getProd());
            ownUrls.add(model.getService().getDev());
        }
        for (String ownUrl : ownUrls) {
            // Only hosts are compared, case-insensitively, so scheme, port and path are ignored.
            if (host != null && host.equalsIgnoreCase(Uri.parse(ownUrl).getHost())) {
                return true;
            }
        }
        return false;
    }

    public static String addParamToUrl(String url,String key,String value){
        String result = "";
        // Appends key=value without encoding: ("p?a=1","b","2") gives "p?a=1&b=2", while
        // ("p","b","2") gives "p?b=2".
        if(url.contains("?")){
            result = url+"&"+key+"="+value;
        }else {
            result = url+"?"+key+"="+value;
        }
        return result;
    }

    /**
     * Encodes only the characters that would start a query, a fragment or a new parameter, so the
     * string can sit inside one value: "a?b&c" becomes "a%3Fb%26c".
     */
    public static String replaceParams(String params){
        params = params.replace("?","%3F");
        params = params.replace("#","%23");
        params = params.replace("&","%26");
        return params;
    }

    public static String getFormatUrl(String url){
        // "/faq" becomes BASE_URL + "/faq"; anything else is returned unchanged.
        if(url.startsWith("/")){
            url = APIManager.BASE_URL + url;
        }
        return url;
    }

    public static  void initRewardBall(SignView signView,String recordId,String flag){
        HttpFaqServiceManager.Companion.getInstance().getRewardRule(flag, recordId, 1, new IHttpView() {
            @Override
            public void onSuccess(int requestCode, HttpResult result) {
                JSONObject data = (JSONObject) result.getData();
                // The SignView is shown only when the response carries data.
                if(data!=null){
                    // getIntValue gives 0 for a missing key, so absent fields show as zero
                    // duration or score.
                    int durationTime = data.getIntValue("durationTime");
                    int score = data.getIntValue("score");
                    // The listener is set before show and play, so finishing reports finishReward
                    // with no callback and then dismisses the view.
                    signView.setFinishListener(() -> {
                        try {
                            HttpFaqServiceManager.Companion.getInstance().finishReward(flag,recordId,1,null);
                            signView.dismiss();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    });
                    signView.setShowData(durationTime,score);
                    signView.show();
                    signView.play();
                }
            }

            // A failed request leaves the view unshown.
            @Override
            public void onError(int requestCode, Throwable e) {

            }
        });
    }


    public static HashMap<String,String> json2Map(JSONObject jsonObject){
        HashMap<String,String> mapParam = new HashMap<>();
        for (Map.Entry<String,Object> entry:jsonObject.entrySet()) {
            // Null values stay null. Others become String.valueOf text, so numbers become decimal
            // strings and nested objects become their JSON text.
            mapParam.put(entry.getKey(),entry.getValue() == null ? null : String.valueOf(entry.getValue()));
        }
        return mapParam;
    }
}
