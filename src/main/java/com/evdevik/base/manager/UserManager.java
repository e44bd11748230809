/*
 * Holds the signed-in user's state, stored through SPUtils under fixed keys, with the record id
 * also mirrored into CacheService. A user counts as logged in whenever the stored user id is
 * non-empty. init restores a session from IOUtil storage at start-up. login and logout post
 * EventBus events and notify the registered OnLoginListeners. login fetches the profile, logout
 * wipes it, and both refresh the application's event base data afterwards.
 */
package com.evdevik.base.manager;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.evdevik.base.BaseApplication;
import com.evdevik.base.bean.HttpResult;
import com.evdevik.base.bean.user.UserBean;
import com.evdevik.base.help.router.RouterManager;
import com.evdevik.base.http.IHttpView;
import com.evdevik.base.http.manager.HttpUserServiceManager;
import com.evdevik.base.listener.OnLoginListener;
import com.evdevik.base.util.IOUtil;
import com.evdevik.base.util.LogUtils;
import com.evdevik.base.util.OneKeyUtils;
import com.evdevik.base.util.SPUtils;
import com.base.cache.CacheService;
import com.base.cache.model.CacheModel;
import com.base.webcache.YouZanActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 管理用户信息 用户状态
 */

public class UserManager {

    private static UserManager instance;
    /**
     * Told true after login and false after logout, in registration order; null entries are
     * skipped.
     */
    private List<OnLoginListener> loginListeners;

    private UserManager() {
        loginListeners = new ArrayList<>();
    }

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }

        return instance;

    }

    public long currentTime;

    public void init() {

        // A non-empty id in IOUtil means a stored session is there to copy into SPUtils; with
        // none, nothing changes and isLogin reflects whatever SPUtils already holds.
        String userId = IOUtil.INSTANCE.getUserId();
        if (!TextUtils.isEmpty(userId)) {

            String token = IOUtil.INSTANCE.getToken();
            String phone = IOUtil.INSTANCE.getPhone();

            setUserId(userId);
            setToken(token);
            setPhone(phone);
            getRecordId();

            // The request is asynchronous and reads the id back through getUserId; only alias and
            // avatar are taken from the reply, and a failure leaves the previously stored name and
            // head as they were.
            HttpUserServiceManager.Companion.getInstance().getUserInfo(getUserId(), 1, new IHttpView() {
                @Override
                public void onSuccess(int type, HttpResult result) {
                    LogUtils.e("获取userInfo成功");
                    UserBean userBean = (UserBean) result.getData();
                    UserManager.getInstance().setUserName(userBean.getAlias());
                    UserManager.getInstance().setUserHead(userBean.getAvatarUrl());
                    BaseApplication.getApp().setEventBaseData();

                }

                @Override
                public void onError(int type, Throwable e) {

                }
            });

            // Cleared right after the request is started, without waiting for its reply, because
            // id, token and phone were already copied into SPUtils above.
            IOUtil.INSTANCE.clear();
        }
    }

    public void registerLoginListener(OnLoginListener loginListener) {
        loginListeners.add(loginListener);
    }

    public void unRegisterLoginListener(OnLoginListener loginListener) {
        loginListeners.remove(loginListener);
    }

    /**
     * clean runs first so that the main screen, EVENT_LOGOUT_SUCCESS subscribers and listeners
     * already see isLogin as false; setEventBaseData runs last for the same reason.
     */
    public void logout() {
        clean();
        OneKeyUtils.INSTANCE.getPhoneInfo();
        RouterManager.getInstance().openMainActivity(0);
        EventBus.getDefault().post("EVENT_LOGOUT_SUCCESS");
        BaseApplication.getApp().getVideoService().userLogout();
        YouZanActivity.Companion.logout();
        if (!loginListeners.isEmpty()) {
            for (OnLoginListener listener : loginListeners
                    ) {
                if (listener != null) {
                    listener.onResult(false);
                }
            }

        }
        BaseApplication.getApp().setEventBaseData();
    }

    /**
     * Expects the user id and token to be stored already, since the profile request reads
     * getUserId; listeners hear true before the profile arrives, and IM is started only once the
     * profile request succeeds.
     */
    public void login() {
        EventBus.getDefault().post("EVENT_LOGIN_SUCCESS");
        if (!loginListeners.isEmpty()) {
            for (OnLoginListener listener : loginListeners
                    ) {
                if (listener != null) {
                    listener.onResult(true);
                }
            }
        }
        HttpUserServiceManager.Companion.getInstance().getUserInfo(getUserId(), 1, new IHttpView() {
            @Override
            public void onSuccess(int type, HttpResult result) {
                LogUtils.e("获取userInfo成功");
                UserBean userBean = (UserBean) result.getData();
                UserManager.getInstance().setUserName(userBean.getAlias());
                UserManager.getInstance().setUserHead(userBean.getAvatarUrl());
                BaseApplication.getApp().setEventBaseData();
                BaseApplication.getApp().initIM();
            }

            @Override
            public void onError(int type, Throwable e) {

            }
        });
    }

    /**
     * Resets each per-user value to empty or zero, which makes isLogin false; the device token,
     * sex, click-event flag and Youzan key are not touched and survive logout.
     */
    private void clean() {
        setSpecialLogin(false);
        setUserName("");
        setUserHead("");
        setPhone("");
        setToken("");
        setUserId("");
        setRecordId(0);
        setCancerId(0);
        setAreaCode("");
        SPUtils.setInteger("RECORD_CANCEL_COUNT", 0);

    }

    public boolean isLogin() {
        // TextUtils.isEmpty treats null and "" alike, so a missing key and the empty id written by
        // clean both read as logged out.
        return !TextUtils.isEmpty(getUserId());
    }

    public void setSpecialLogin(boolean specialLogin) {
        SPUtils.setBoolean("debug_login", specialLogin);
    }

    public boolean getSpecialLogin() {
        return SPUtils.getBoolean("debug_login", false);
    }

    public void setUserName(String userName) {
        try {
            SPUtils.setString("user_name", userName);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    public String getUserName() {
        return SPUtils.getString("user_name", "");
    }

    public void setUserHead(String userHead) {
        try {
            SPUtils.setString("user_head", userHead);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getUserHead() {
        return SPUtils.getString("user_head", "");
    }

    public void setUserId(String userId) {
        SPUtils.setString("user_id", userId);
    }

    public String getUserId() {
        return SPUtils.getString("user_id");
    }

    public void setPhone(String phone) {
        SPUtils.setString("phone", phone);
    }

    public String getPhone() {
        return SPUtils.getString("phone", "");
    }

    public void setToken(String token) {
        SPUtils.setString("token", token);
    }

    public String getToken() {
        return SPUtils.getString("token", "");
    }


    public void setRecordId(int recordId) {
        SPUtils.setInteger("RECORD_ID", recordId);
        // A zero id goes into the cache as null, so after clean's setRecordId(0) the cache entry
        // is empty while the SPUtils copy holds 0.
        CacheService.Companion.getInstance().saveCache(new CacheModel(
                "RECORD_ID",
                recordId == 0 ? null : recordId + "",
                "USER_GROUP",
                null,
                CacheModel.Companion.getIS_NULL_ON_GET_TO_UPDATE()
        ));
    }

    /**
     * Returns CacheService's LiveData rather than an int; observers receive a CacheModel whose
     * value is the id as a string, or null when it was set to 0.
     */
    public MutableLiveData<CacheModel> getRecordId() {
        return CacheService.Companion.getInstance().getCache("RECORD_ID");
    }

    public void setCancerId(int id) {
        SPUtils.setInteger("CANCER_ID", id);
    }

    public int getCancerId() {
        return SPUtils.getInteger("CANCER_ID", 0);
    }

    public void setAreaCode(String areaCode) {
        SPUtils.setString("AREA_CODE", areaCode);
    }

    public String getAreaCode() {
        return SPUtils.getString("AREA_CODE");
    }


    public void setDeviceToken(String deviceToken) {
        SPUtils.setString("DEVICE_TOKEN", deviceToken);
    }

    public String getDeviceToken() {
        return SPUtils.getString("DEVICE_TOKEN");
    }

    public void setSex(String sex) {
        SPUtils.setString("user_sex", sex);
    }

    public String getSex() {
        return SPUtils.getString("user_sex");
    }

    public boolean getSendClickEvent() {
        return SPUtils.getBoolean("IS_SEND_CLICK_EVENT", false);
    }

    public void setSendClickEvent(boolean isSend) {
        SPUtils.setBoolean("IS_SEND_CLICK_EVENT", isSend);
    }

    public String getTestYouzanKey() {
        return SPUtils.getString("youzanKey", "YOUZAN_KEY_PLACEHOLDER");
    }

    public void setTestYouzanKey(String youzanKey) {
        SPUtils.setString("youzanKey", youzanKey);
    }

}
