/*
 * Presenter that passes each video request unchanged to the shared HttpWebServiceManager instance,
 * so the caller's type and view are the ones that later receive the result.
 */
package com.evdevik.web.api

import com.evdevik.base.base.BasePresenter
import com.evdevik.base.http.IHttpView

class WebPresenter : BasePresenter<IHttpView>()
{

    /**
     * 获取视频上传凭证
     */
    fun getVideoUploadAuth(title:String,fileName:String,type:Int,view:IHttpView?)
    {
        HttpWebServiceManager.getInstance().getVideoUploadAuth(title,fileName,type, view)
    }


    /**
     * 填充视频信息
     */
    fun addVideo(uploadVideoId:String, title:String,type: Int, view: IHttpView?)
    {
        // The id and title end up in the JSON body that the manager builds.
        HttpWebServiceManager.getInstance().addVideo(uploadVideoId,title,type, view)
    }


    /**
     * 查询mp4转码是否完成
     */
    fun isTranslateFinish(videoId:String,type:Int,view: IHttpView?)
    {
        HttpWebServiceManager.getInstance().isTranslateFinish(videoId,type, view)
    }
}
