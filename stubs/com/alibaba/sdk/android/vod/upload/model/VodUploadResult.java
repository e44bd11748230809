/*
 * Stand-in for the Aliyun VOD upload SDK's result of a finished upload. No upload finishes here
 * (the service cannot be reached), so no instance is ever made; the type exists for the success
 * callback of VODUploadCallback.
 */
package com.alibaba.sdk.android.vod.upload.model;

public class VodUploadResult {
}
