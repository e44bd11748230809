/*
 * Callback for a share: receives the JSON report built by OnShareCallback, of the shape
 * {"shareChannel": s, "res": {"code": c, "msg": m}}.
 */
package com.evdevik.base.listener;

import org.json.JSONObject;

public interface OnWxShareListener {
    void onShare(JSONObject result);
}
