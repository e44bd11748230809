/*
 * Singleton that sends the video upload requests: it gets an upload credential for a title and
 * file name, registers an uploaded video with its title, and checks whether mp4 transcoding has
 * finished. Each method wraps the API service call in the inherited observable() and subscribes a
 * MyObserver built from the caller's type and view, so the result reaches that view tagged with
 * the request type.
 */
package com.evdevik.web.api

import com.evdevik.base.http.IHttpView
import com.evdevik.base.http.api.APIManager
import com.evdevik.base.http.manager.HttpBaseServiceManager
import com.evdevik.base.http.service.MyObserver
import com.alibaba.fastjson.JSONObject

//private constructor
class HttpWebServiceManager private constructor():
        HttpBaseServiceManager() {

    //singleton class
    companion object {
        private var instance: HttpWebServiceManager? = null
            @JvmName("createdInstance") get() {
                if (field == null) {
                    // The instance is created on the first read and then reused by every later
                    // call.
                    field = HttpWebServiceManager()
                }
                return field
            }

        fun getInstance(): HttpWebServiceManager {
            // The getter above never returns null, so !! cannot throw here.
            return instance!!
        }
    }

    /**
     * 获取视频上传凭证
     */
    fun getVideoUploadAuth(title:String,fileName:String,type: Int, view: IHttpView?) {
        observable(
                APIManager.getApiService().getVideoUploadAuth(title,fileName)
        ).subscribe(MyObserver(type, view))
    }



    /**
     * 填充视频信息
     */
    fun addVideo(uploadVideoId:String, title:String,type: Int, view: IHttpView?) {
        val params = JSONObject()
        params.put("uploadVideoId",uploadVideoId)
        params.put("title",title)
        // isUse is always sent as true, next to the id and the title.
        params.put("isUse",true)

        observable(
                APIManager.getApiService().addVideo(params)
        ).subscribe(MyObserver(type, view))
    }


    /**
     * 查询mp4转码是否完成
     */
    fun isTranslateFinish(videoId:String,type: Int, view: IHttpView?) {
        observable(
                APIManager.getApiService().isTranslateFinish(videoId)
        ).subscribe(MyObserver(type, view))
    }




}
