/*
 * Stand-in for the Aliyun VOD upload client. As the real client does, start() reports each queued
 * file as started (where the app hands over its upload auth and address), then sends the file to
 * that address off the main thread and reports the upload as succeeded or failed on the main
 * thread. Here the address is the backend stand-in's /vod/upload for the video, which takes the
 * file as a multipart part with the auth that getVideoUploadAuth granted with the address; the
 * real service's own storage protocol is not spoken.
 */
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;
import com.alibaba.sdk.android.vod.upload.model.VodUploadResult;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class VODUploadClientImpl {

    private final List<UploadFileInfo> files = new ArrayList<>();
    /** The auth and address the app handed over for each file. */
    private final Map<UploadFileInfo, String[]> targets = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private VODUploadCallback callback;

    public VODUploadClientImpl(Context context) {
    }

    public void init(VODUploadCallback callback) {
        this.callback = callback;
    }

    public void addFile(String filePath, VodInfo vodInfo) {
        files.add(new UploadFileInfo(filePath));
    }

    public void setUploadAuthAndAddress(UploadFileInfo info, String uploadAuth, String uploadAddress) {
        targets.put(info, new String[] {uploadAuth, uploadAddress});
    }

    public void start() {
        final List<UploadFileInfo> queued = new ArrayList<>(files);
        files.clear();
        main.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                for (final UploadFileInfo info : queued) {
                    callback.onUploadStarted(info);
                    final String[] target = targets.get(info);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final String failure = upload(info, target);
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (failure == null) {
                                        callback.onUploadSucceed(info, new VodUploadResult());
                                    } else {
                                        callback.onUploadFailed(info, "ClientException", failure);
                                    }
                                }
                            });
                        }
                    }).start();
                }
            }
        });
    }

    /** Sends the file to the address with its auth; null when it was taken, else why not. */
    private static String upload(UploadFileInfo info, String[] target) {
        if (target == null || target[0] == null || target[1] == null) {
            return "no upload auth or address for " + info.getFilePath();
        }
        File file = new File(info.getFilePath());
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("uploadAuth", target[0])
                .addFormDataPart("file", file.getName(), RequestBody.create(file, MediaType.parse("video/*")))
                .build();
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(target[1]).post(body).build()).execute()) {
            String answer = response.body() == null ? "" : response.body().string();
            return response.isSuccessful() && answer.contains("\"data\":true") ? null : "upload refused: " + answer;
        } catch (Exception e) {
            return "upload failed: " + e.getMessage();
        }
    }
}
