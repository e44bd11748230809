/*
 * Groups upload records under one type. Each RecordsDTO pairs an upload date with pictures and has
 * the same shape as the nested class in RecordUploadBeanV2.
 */
package com.evdevik.base.bean.patient;

import java.io.Serializable;
import java.util.List;

public class RecordUploadBeanV2ByType implements Serializable {

    public String type;
    public List<RecordsDTO> hisListModel;

    public static class RecordsDTO implements Serializable {
        public String uploadDate;

        public List<PicBean> mrPicInfoModelList;

    }

}
