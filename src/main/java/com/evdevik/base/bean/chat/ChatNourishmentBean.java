/*
 * The JSON content of a nutrition alert message: for the patient, the alarm level (preAlarm), the
 * alert line, the text, and the buttons with the schemes they open.
 */
package com.evdevik.base.bean.chat;

import java.util.List;

public class ChatNourishmentBean {
    public Patient patient;

    public static class Patient {
        public int preAlarm;
        public String alarmContent;
        public String content;
        public List<ButtonDTO> button;

        public static class ButtonDTO {
            public String name;
            public String schema;
        }
    }
}
