/*
 * Keeps the base addresses for the HTTP layer and a cached Retrofit service that is built lazily.
 * Both addresses are stored through SPUtils, so a chosen address survives restarts. getApiService
 * builds the service on first use from the stored NEW_BASE_URL. The setters store a new address
 * and drop the cached service, so the next getApiService call rebuilds it against the new value.
 */
package com.evdevik.base.http.api;

import android.text.TextUtils;

import com.evdevik.base.http.service.HttpLogInterceptor;
import com.evdevik.base.http.service.RetrofitService;
import com.evdevik.base.util.SPUtils;
import com.base.api.ApiConfig;
import com.base.api.ApiServiceManager;

import java.util.ArrayList;

public class APIManager {
    public static String BASE_URL = "https://open.service.example";

    public static String NEW_BASE_URL = "https://api.service.example";

    /** Where the web pages' picture uploads are posted, relative to NEW_BASE_URL. */
    public static String UPLOAD_URL = "/oh/api/attachment/uploadPic";

    private static ApiService apiService;

    public static ApiService getApiService() {
        if (apiService == null) {
            NEW_BASE_URL = SPUtils.getString("NEW_BASE_URL", NEW_BASE_URL);
            apiService = RetrofitService.getInstance(NEW_BASE_URL).createService(ApiService.class);
            // BASE_URL is only refreshed here, after the service is built; the service itself
            // always uses NEW_BASE_URL.
            BASE_URL = SPUtils.getString("base_url", BASE_URL);
        }
        return apiService;
    }

    public static void setBaseUrl(String baseUrl) {
        if (TextUtils.isEmpty(baseUrl)) {
            BASE_URL = "https://open.service.example";
        } else {
            BASE_URL = baseUrl;
            apiService = null;
        }
        SPUtils.setString("base_url", BASE_URL);
    }

    public static void setNewUrl(String baseUrl) {
        // Passing the current value returns early, so nothing is stored, rebuilt or reconfigured.
        if (baseUrl.equals(SPUtils.getString("NEW_BASE_URL", NEW_BASE_URL))){
            return;
        }
        if (TextUtils.isEmpty(baseUrl)) {
            NEW_BASE_URL = "https://api.service.example";
        } else {
            NEW_BASE_URL = baseUrl;
        }
        SPUtils.setString("NEW_BASE_URL", NEW_BASE_URL);
        apiService = null;
        // A second client, ApiServiceManager, is reconfigured here with the resolved address plus
        // a trailing slash.
        ApiServiceManager.Companion.getInstance().setConfig(buildApiConfig(NEW_BASE_URL));
    }

    /**
     * The login and record modules' client config for the given host. The HttpLogInterceptor is
     * appended to its interceptor list after build.
     */
    public static ApiConfig buildApiConfig(String baseUrl) {
        final ApiConfig apiConfig = new ApiConfig.Builder()
                .baseUrl(baseUrl + "/")
                .addHttpLogInterceptor()
                .addCacheInterceptor()
                .addParamsInterceptor()
                .interceptor(new ArrayList<>())
                .build();
        apiConfig.getInterceptors().add(new HttpLogInterceptor());
        return apiConfig;
    }
}
