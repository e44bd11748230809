/*
 * The patient part of a card message's JSON content: title and text, the form the patient filled
 * in, whether the card is shown to the patient, and its buttons, each a name and the scheme it
 * opens.
 */
package com.evdevik.base.bean.chat;

import java.util.List;

public class ChatContentBean {
    public String title;
    public String content;
    public String reqFormContent;
    public boolean visible;
    public List<Button> button;

    public static class Button {
        public String name;
        public String schema;
    }
}
