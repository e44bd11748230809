/*
 * Wraps an HttpList of Detail entries. Each entry describes one record item with its date, type,
 * conclusion and pictures, plus the ids linking it to a record and a sub-record.
 */
package com.evdevik.base.bean.patient;

import com.evdevik.base.bean.HttpList;

import java.util.List;

public class RecordDetailBean {


    public HttpList<Detail> items;

    /**
     * An inner class, so each instance needs an enclosing RecordDetailBean. isShowDetail starts
     * false until something sets it.
     */
    public class Detail {
        public String date;
        public String infoType;
        public String conclusion;

        public String title;

        public int id;

        public List<PicBean> picUrl;

        public boolean isShowDetail = false;

        public int mrSubId;

        public int medicalRecordId;

        public int duplicateOcrSubId;


    }
}
