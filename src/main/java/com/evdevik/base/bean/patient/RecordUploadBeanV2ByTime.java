/*
 * Groups pictures under a date, a time and a type string as one Serializable unit.
 */
package com.evdevik.base.bean.patient;

import java.io.Serializable;
import java.util.List;

public class RecordUploadBeanV2ByTime implements Serializable {

    public String date;
    public String time;
    public String type;


    public List<PicBean> picModels;

}
