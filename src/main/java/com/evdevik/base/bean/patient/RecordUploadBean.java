/*
 * Groups uploaded pictures under one upload date, with a title and subtitle for display. subTitle
 * holds a count as text, separate from the size of picList.
 */
package com.evdevik.base.bean.patient;

import java.util.List;

public class RecordUploadBean {

    /**
     * title : 上传时间 2018-02-12
     * subTitle : 31张
     * uploadDate : 2018-02-12
     * picList : [{"url":"http://hello.jpg"}]
     */

    public String title;
    public String subTitle;
    public String uploadDate;//病例上传时间
    public List<PicBean> picList;
}
