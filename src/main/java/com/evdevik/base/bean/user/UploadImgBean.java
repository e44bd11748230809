/*
 * Configures one upload: a key, the target URL and its params, plus limits. The defaults are 180
 * seconds of video, 100 MB per file, both image and video media types, and the album switched off.
 */
package com.evdevik.base.bean.user;

import java.util.Map;

public class UploadImgBean {


    public String uploadKey;

    public int maxCnt;//上传图片总数量
    public int isLandscape;//图片是否显示紧凑样式(0:关闭 1: 开启)
    /**
     * 3 * 60 gives 180 seconds.
     */
    public int videoMaxSecond = 3 * 60;//上传视频最大时长(s)
    public float queryMaxFileSize = 100; //最大上传文件大小(M)
    /**
     * Each instance gets its own array, so changing one bean's media types leaves other beans
     * unchanged.
     */
    public String[] mediaType = new String[]{"image", "video"};//媒体选择类型  video 视频 image 图片
    public int isOpenAlbum = 0;//系统相册是否可用

    public String uploadUrl;
    public Map<String, String> uploadParams;
    public String styles;//图片处理样式, sent with the upload
    public String maxWidth;//图片最大宽度, sent with the upload


}
