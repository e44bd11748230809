/*
 * Stand-in for the Umeng push message. It is built from the message JSON Umeng delivers:
 * "display_type" ("notification" or "custom"), a "body" object with "title", "text",
 * "after_open" (go_app, go_activity, go_custom, ...), "activity" and "builder_id", and an
 * optional "extra" object of string values, which becomes the extra map (null when absent).
 * Missing body fields are left empty.
 */
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UMessage {

    public String display_type;
    public String title;
    public String text;
    public String after_open;
    public String activity;
    public int builder_id;
    public Map<String, String> extra;

    public UMessage(JSONObject json) throws JSONException {
        display_type = json.optString("display_type");
        JSONObject body = json.optJSONObject("body");
        if (body != null) {
            title = body.optString("title");
            text = body.optString("text");
            after_open = body.optString("after_open");
            activity = body.optString("activity");
            builder_id = body.optInt("builder_id");
        }
        JSONObject extras = json.optJSONObject("extra");
        if (extras != null) {
            extra = new HashMap<>();
            Iterator<String> keys = extras.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                extra.put(key, extras.getString(key));
            }
        }
    }
}
