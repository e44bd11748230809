/*
 * Stand-in for the Tencent Cloud flash (recorded file) speech recognizer. Recognition runs on
 * Tencent Cloud's servers, which cannot be reached here: recognize answers through the callback,
 * on the main thread, with no result and an IOException saying so, as the SDK does when its
 * request cannot connect. clear drops the answers not yet delivered.
 */
package com.tencent.cloud.qcloudasrsdk.filerecognize;

import android.os.Handler;
import android.os.Looper;

import com.tencent.cloud.qcloudasrsdk.filerecognize.param.QCloudFlashRecognitionParams;

import java.io.IOException;

public class QCloudFlashRecognizer {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private QCloudFlashRecognizerListener callback;
    private long requestId;

    public QCloudFlashRecognizer(String appId, String secretId, String secretKey) {
    }

    public void setCallback(QCloudFlashRecognizerListener callback) {
        this.callback = callback;
    }

    /** Returns the id of this request; its answer comes through the callback. */
    public long recognize(QCloudFlashRecognitionParams params) throws Exception {
        final QCloudFlashRecognizerListener listener = callback;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.recognizeResult(QCloudFlashRecognizer.this, null,
                            new IOException("the flash speech recognition service cannot be reached from here"));
                }
            }
        });
        return ++requestId;
    }

    public void clear() {
        mainHandler.removeCallbacksAndMessages(null);
    }
}
