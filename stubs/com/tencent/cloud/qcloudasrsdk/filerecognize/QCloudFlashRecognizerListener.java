/*
 * Stand-in for the Tencent Cloud flash (recorded file) speech recognition callback: it gets the
 * recognizer, the service's JSON result text, or the exception that stopped the recognition.
 */
package com.tencent.cloud.qcloudasrsdk.filerecognize;

public interface QCloudFlashRecognizerListener {
    void recognizeResult(QCloudFlashRecognizer recognizer, String result, Exception exception);
}
