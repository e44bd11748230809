/*
 * Single-method callback interface with no arguments and no result.
 */
package com.evdevik.base.listener;

public interface InitChatListener {
    void onInit();
}
