/*
 * The JSON content of a question-and-answer card message: its text and cover picture.
 */
package com.evdevik.base.bean.chat;

public class ChatQABean {
    public String content;
    public String coverUrl;
}
