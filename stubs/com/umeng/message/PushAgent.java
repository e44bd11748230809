/*
 * Stand-in for the Umeng push agent, one per process. It keeps the handlers the app registers
 * (getMessageHandler and getNotificationClickHandler return them, so a delivered message can be
 * handed to them), the push intent service that the SDK starts with each message instead of the
 * handlers when the app sets one (getPushIntentServiceClass) and the push settings. Registration
 * needs Umeng's push server, which cannot be reached here: register answers, on the main thread,
 * onFailure with this stand-in's code "-1" and a description saying so, and no device token is
 * ever issued.
 */
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PushAgent {

    private static PushAgent instance;

    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler();
    private int notificationPlaySound;
    private String resourcePackageName;
    private Class<? extends UmengMessageService> pushIntentServiceClass;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void setNotificationPlaySound(int notificationPlaySound) {
        this.notificationPlaySound = notificationPlaySound;
    }

    public void setMessageHandler(UmengMessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler notificationClickHandler) {
        this.notificationClickHandler = notificationClickHandler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }

    public void setResourcePackageName(String resourcePackageName) {
        this.resourcePackageName = resourcePackageName;
    }

    public <U extends UmengMessageService> void setPushIntentServiceClass(Class<U> pushIntentServiceClass) {
        this.pushIntentServiceClass = pushIntentServiceClass;
    }

    public Class<? extends UmengMessageService> getPushIntentServiceClass() {
        return pushIntentServiceClass;
    }

    public void register(final IUmengRegisterCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure("-1", "the Umeng push server cannot be reached from here; no device token");
            }
        });
    }
}
