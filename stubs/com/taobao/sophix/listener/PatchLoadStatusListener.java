/*
 * Stand-in for the Sophix hot-fix SDK's patch status callback. SophixManager reports each patch
 * step through onLoad: mode is the request mode (0 for a normal request), code is the SDK's
 * status code (1 loaded, 6 no new patch, 12 restart needed, ...), info is a text description and
 * handlePatchVersion is the patch version handled (0 when there is none).
 */
package com.taobao.sophix.listener;

public interface PatchLoadStatusListener {
    void onLoad(int mode, int code, String info, int handlePatchVersion);
}
