/*
 * Lists upload records, each pairing an upload date with its PicBean list. Both the outer class
 * and the nested class implement Serializable.
 */
package com.evdevik.base.bean.patient;

import java.io.Serializable;
import java.util.List;

public class RecordUploadBeanV2 implements Serializable {

    public List<RecordsDTO> records;

    public static class RecordsDTO implements Serializable {
        public String uploadDate;

        public List<PicBean> mrPicInfoModelList;

    }
}
