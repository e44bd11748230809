/*
 * Forwards chat and user requests to the singleton HTTP service managers, passing the presenter's
 * current view so each manager can deliver its result back to it. The id, cursor and refresh
 * values pass through unchanged, and no method keeps state of its own.
 */
package com.evdevik.chat.present;

import com.evdevik.base.base.BasePresenter;
import com.evdevik.base.http.IHttpView;
import com.evdevik.base.http.manager.HttpChatServiceManager;
import com.evdevik.base.http.manager.HttpUserServiceManager;
import com.evdevik.base.manager.UserManager;

public class ChatPresent extends BasePresenter<IHttpView> {


    public void getChatMsgList(String id, String cursor, int refresh) {
        HttpChatServiceManager.Companion.getInstance().getChatMsgList(id, cursor, refresh, getView());
    }

    public void queryChatOrder(String id, int refresh) {
        HttpChatServiceManager.Companion.getInstance().queryChatOrder(id, refresh, getView());
    }

    public void cancelChat(String id, int refresh) {
        HttpChatServiceManager.Companion.getInstance().cancelChat(id, refresh, getView());
    }

    public void getUserInfo(int refresh) {
        // The user id comes from the current UserManager session, not from a parameter.
        HttpUserServiceManager.Companion.getInstance().getUserInfo(UserManager.getInstance().getUserId(), refresh, getView());
    }
}
