/*
 * Sends chat requests. Each method packs its arguments into a map, a JSON object, plain values or
 * multipart file parts, then calls the matching APIManager service method. It wraps that call with
 * the inherited observable() and subscribes a MyObserver built from the caller's type and view.
 * Nothing here reads a response, so results reach the view only through that observer. Uploads and
 * message sends also pass needLoading = true and the caller's context, and plain queries do not.
 */
package com.evdevik.base.http.manager

import android.content.Context
import com.evdevik.base.http.IHttpView
import com.evdevik.base.http.api.APIManager
import com.evdevik.base.http.service.MyObserver
import com.alibaba.fastjson.JSONObject
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

class HttpChatServiceManager private constructor() : HttpBaseServiceManager() {
    companion object {

        /**
         * The single shared manager; it is null until getInstance first runs, and nothing in this
         * class resets it.
         */
        private var instance: HttpChatServiceManager? = null

        /**
         * Creates the manager on the first call and returns that same object on every later call;
         * since nothing here sets instance back to null, the !! after the check always succeeds.
         */
        fun getInstance(): HttpChatServiceManager {
            if (instance == null) {
                instance = HttpChatServiceManager()
            }
            return instance!!
        }
    }

    /**
     * Both ids go into a HashMap with nullable values, so a null id is still put under its key and
     * passed to the service rather than skipped.
     */
    fun getChatUnReadMsg(doctorUserId: String?, msgId: String?, type: Int, view: IHttpView?) {
        val map = HashMap<String, String?>()
        map.put("doctorUserId", doctorUserId)
        map.put("msgId", msgId)
        observable(APIManager.getApiService().getChatUnReadMsg(map)).subscribe(MyObserver(type, view))
    }

    fun getChatStatus(doctorUserId: String?, type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().getChatStatus(doctorUserId)).subscribe(MyObserver(type, view))
    }

    fun uploadChatImage(context: Context?, imgs: List<String>, type: Int, view: IHttpView?) {
        val list = mutableListOf<MultipartBody.Part>()
        for (img in imgs) {
            val file = File(img)
            val requestFile = RequestBody.create("image/*".toMediaTypeOrNull(), file)
            list.add(MultipartBody.Part.createFormData("file", file.name, requestFile))
        }
        observable(APIManager.getApiService().uploadChatImage(list))
                .subscribe(MyObserver(type, view, true, context))
    }

    /**
     * Builds the JSON body from exactly these four fields and posts it with loading shown.
     */
    fun sendMessage(context: Context?, doctorUserId: String?, contentType: String?, content: String?, msgId: String?, type: Int, view: IHttpView?) {
        var jsonObject = JSONObject()
        jsonObject["doctorUserId"] = doctorUserId
        jsonObject["contentType"] = contentType
        jsonObject["content"] = content
        jsonObject["msgId"] = msgId
        observable(APIManager.getApiService().sendMessage(jsonObject))
                .subscribe(MyObserver(type, view, true, context))
    }

    /**
     * Builds the same body as the overload above plus a boolean fromMr field. Each overload builds
     * its fields separately, so a field added to one must also be added to the other.
     */
    fun sendMessage(context: Context?, doctorUserId: String?, contentType: String?, content: String?, msgId: String?, fromMr: Boolean, type: Int, view: IHttpView?) {
        var jsonObject = JSONObject()
        jsonObject["doctorUserId"] = doctorUserId
        jsonObject["contentType"] = contentType
        jsonObject["content"] = content
        jsonObject["msgId"] = msgId
        jsonObject["fromMr"] = fromMr
        observable(APIManager.getApiService().sendMessage(jsonObject))
                .subscribe(MyObserver(type, view, true, context))
    }

    fun withdrawRecord(msgId: String?, type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().withdrawRecord(msgId)).subscribe(MyObserver(type, view))
    }

    fun openMultimediaRecord(msgId: String?, type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().openMultimediaRecord(msgId)).subscribe(MyObserver(type, view))
    }

    fun getAudioByAudioId(audioId: String?, type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().getAudioByAudioId(audioId)).subscribe(MyObserver(type, view))
    }

    fun getAudioTextByAudioId(audioId: String?, type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().getAudioTextByAudioId(audioId)).subscribe(MyObserver(type, view))
    }

    fun saveAudioText(jsonObject: JSONObject, type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().saveAudioText(jsonObject)).subscribe(MyObserver(type, view))
    }

    fun getChatMsgList(doctorUserId: String?, msgId: String?, type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().getChatMsgList(doctorUserId, msgId)).subscribe(MyObserver(type, view))
    }

    fun queryChatOrder(doctorUserId: String?, type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().queryChatOrder(doctorUserId)).subscribe(MyObserver(type, view))
    }

    fun cancelChat(doctorUserId: String?, type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().cancelChat(doctorUserId))
                .subscribe(MyObserver(type, view))
    }


    /*************************************** 新咨询*********************************************************/
    fun sendUMessage(jsonObject: JSONObject, type: Int, view: IHttpView?) {
        // The calls in this group take a body the caller already built, or a single id, forward it
        // unchanged and never ask for loading.
        observable(APIManager.getApiService().sendUMessage(jsonObject))
                .subscribe(MyObserver(type, view))
    }


    fun getUChatMsgList(jsonObject: JSONObject, type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().getUChatMsgList(jsonObject))
                .subscribe(MyObserver(type, view))
    }

    fun getUChatUnReadMsg(jsonObject: JSONObject, type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().getUChatUnReadMsg(jsonObject))
                .subscribe(MyObserver(type, view))
    }

    fun getUChatUserInfo(userId: String?, type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().getUChatUserInfo(userId))
                .subscribe(MyObserver(type, view))
    }

    /**
     * 上传私信图片
     */
    fun uploadPrivatePic(context: Context?, imgs: MutableList<String>, modelsName: String?, type: Int, view: IHttpView?) {
        // Builds parts like uploadChatImage but under the field name "files", and sends modelsName
        // alongside them; for two paths ending in 1.png and 2.png the request carries two "files"
        // parts with those filenames.
        val list = mutableListOf<MultipartBody.Part>()
        for (img in imgs) {
            val file = File(img)
            val requestFile = RequestBody.create("image/*".toMediaTypeOrNull(), file)
            list.add(MultipartBody.Part.createFormData("files", file.name, requestFile))
        }
        observable(APIManager.getApiService().uploadPrivatePic(list, modelsName))
                .subscribe(MyObserver(type, view, true, context))
    }


}
