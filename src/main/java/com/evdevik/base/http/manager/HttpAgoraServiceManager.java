/*
 * Offers call-related requests as one-line methods. Each one fetches the shared ApiService from
 * APIManager, passes the call through the inherited observable wrapper and subscribes a result
 * observer. The requestType argument goes to the observer and comes back in the IHttpView
 * callback, so one view can tell which of several requests finished.
 */
package com.evdevik.base.http.manager;

import com.evdevik.base.http.IHttpView;
import com.evdevik.base.http.api.APIManager;
import com.evdevik.base.http.service.MyObserver;
import com.evdevik.base.http.service.SimpleObserver;
import com.alibaba.fastjson.JSONObject;

public class HttpAgoraServiceManager extends HttpBaseServiceManager {
    private static HttpAgoraServiceManager instance;

    /**
     * Created lazily with double-checked locking; the second null check inside the lock keeps two
     * threads from each constructing an instance.
     */
    public static HttpAgoraServiceManager getInstance() {
        if (instance == null) {
            synchronized (HttpAgoraServiceManager.class) {
                if (instance == null) {
                    instance = new HttpAgoraServiceManager();
                }
            }
        }
        return instance;
    }


    public void getTokenInfo(String type, int requestType, IHttpView httpView) {
        observable(APIManager.getApiService().getTokenInfo(type)).subscribe(new MyObserver(requestType, httpView));
    }

    public void getMeetingInfo(String param, String role,int requestType, IHttpView httpView) {
        observable(APIManager.getApiService().getMeetingInfo(param,role)).subscribe(new MyObserver(requestType, httpView));
    }

    public void getMeetingUserInfo(String param,int requestType, IHttpView httpView) {
        observable(APIManager.getApiService().getMeetingUserInfo(param)).subscribe(new MyObserver(requestType, httpView));
    }

    public void getOneToOneInfo(String param, String role,int requestType, IHttpView httpView) {
        observable(APIManager.getApiService().getOneToOneInfo(param,role)).subscribe(new MyObserver(requestType, httpView));
    }


    public void saveOperate(JSONObject param, int requestType, IHttpView httpView) {
        // Unlike the other methods, this one subscribes a SimpleObserver rather than a MyObserver.
        observable(APIManager.getApiService().saveOperate(param)).subscribe(new SimpleObserver(requestType, httpView));
    }
}
