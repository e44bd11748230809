/*
 * Routes each chat message to a display provider chosen by its contentType. getItemType is a
 * whitelist: the listed codes pass through unchanged as the item type, and every other code
 * becomes 0. Each returned code therefore has to equal the item view type declared by one of the
 * providers registered in init. Adding a new message kind needs both a case here and a provider
 * registration.
 */
package com.evdevik.chat.adapter

import com.evdevik.base.bean.chat.ChatBean
import com.evdevik.chat.adapter.provider.ChatAssistCardProvider
import com.evdevik.chat.adapter.provider.ChatAssistMrNewProvider
import com.evdevik.chat.adapter.provider.ChatAudioProvider
import com.evdevik.chat.adapter.provider.ChatDiaryProvider
import com.evdevik.chat.adapter.provider.ChatImageProvider
import com.evdevik.chat.adapter.provider.ChatMrProvider
import com.evdevik.chat.adapter.provider.ChatNourishmentProvider
import com.evdevik.chat.adapter.provider.ChatOtherProvider
import com.evdevik.chat.adapter.provider.ChatPhoneProvider
import com.evdevik.chat.adapter.provider.ChatQACardProvider
import com.evdevik.chat.adapter.provider.ChatQuesProvider
import com.evdevik.chat.adapter.provider.ChatSystem2Provider
import com.evdevik.chat.adapter.provider.ChatSystemProvider
import com.evdevik.chat.adapter.provider.ChatTextProvider
import com.evdevik.chat.adapter.provider.ChatVideoProvider
import com.evdevik.chat.adapter.provider.ChatWithDrawProvider
import com.chad.library.adapter.base.BaseProviderMultiAdapter

class DoctorChatAdapter : BaseProviderMultiAdapter<ChatBean>() {

    /**
     * The codes 3 and 4 are not listed, so they fall to 0 like any other unknown value. For
     * example, contentType 3 maps to 0 while 97 stays 97. Type 0 is the shared fallback and must
     * have a provider of its own.
     */
    override fun getItemType(data: List<ChatBean>, position: Int): Int {
        return when (data[position].contentType) {
            1 ->{
                1
            }
            2 ->{
                2
            }
            5 -> {
                5
            }
            6 -> {
                6
            }
            7 -> {
                7
            }
            8 -> {
                8
            }
            9 -> {
                9
            }
            10 -> {
                10
            }
            11 -> {
                11
            }
            12 -> {
                12
            }
            13 -> {
                13
            }
            14 -> {
                14
            }
            97 -> { 97}
            98 -> { 98}
            99 -> {99}
            else -> 0
        }
    }

    /**
     * Registration happens in the constructor, so every provider is present before any data is
     * bound. Each provider carries its own item type, and the types must be distinct for the
     * lookup by code to find exactly one.
     */
    init {
        addItemProvider(ChatAssistCardProvider())
        addItemProvider(ChatAssistMrNewProvider())
        addItemProvider(ChatMrProvider())
        addItemProvider(ChatQuesProvider())
        addItemProvider(ChatPhoneProvider())
        addItemProvider(ChatTextProvider())
        addItemProvider(ChatImageProvider())
        addItemProvider(ChatVideoProvider())
        addItemProvider(ChatSystemProvider())
        addItemProvider(ChatSystem2Provider())
        addItemProvider(ChatAudioProvider())
        addItemProvider(ChatDiaryProvider())
        addItemProvider(ChatWithDrawProvider())
        addItemProvider(ChatOtherProvider())
        addItemProvider(ChatQACardProvider())
        addItemProvider(ChatNourishmentProvider())
    }
}
