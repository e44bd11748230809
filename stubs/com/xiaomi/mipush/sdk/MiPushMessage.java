/*
 * Stand-in for the Xiaomi push message that a Xiaomi notification tap puts in the opening
 * intent (under "key_message"). It carries the message's extra values, which start empty.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MiPushMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private final HashMap<String, String> extra = new HashMap<>();

    public Map<String, String> getExtra() {
        return extra;
    }
}
