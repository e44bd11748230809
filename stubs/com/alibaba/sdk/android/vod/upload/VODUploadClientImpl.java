/*
 * Stand-in for the Aliyun VOD upload client. The real client sends each queued file to the
 * storage address named in its upload auth. That service cannot be reached here, so start()
 * does, on the main thread, what the real client reports when the upload cannot connect: for each
 * queued file it calls onUploadStarted (where the app hands over the auth and address), then
 * onUploadFailed with the code "ClientException" and a message saying the service is not
 * reachable. Nothing is sent and no video is created.
 */
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;

import java.util.ArrayList;
import java.util.List;

public class VODUploadClientImpl {

    private final List<UploadFileInfo> files = new ArrayList<>();
    private VODUploadCallback callback;

    public VODUploadClientImpl(Context context) {
    }

    public void init(VODUploadCallback callback) {
        this.callback = callback;
    }

    public void addFile(String filePath, VodInfo vodInfo) {
        files.add(new UploadFileInfo(filePath));
    }

    /**
     * The auth and address would open the upload of this file; with no reachable service there
     * is nothing to open, so they are not used.
     */
    public void setUploadAuthAndAddress(UploadFileInfo info, String uploadAuth, String uploadAddress) {
    }

    public void start() {
        final List<UploadFileInfo> queued = new ArrayList<>(files);
        files.clear();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                for (UploadFileInfo info : queued) {
                    callback.onUploadStarted(info);
                    callback.onUploadFailed(info, "ClientException", "the VOD upload service cannot be reached from here; "
                            + info.getFilePath() + " was not uploaded");
                }
            }
        });
    }
}
