/*
 * A disease type offered when filling in the record or filtering doctors: its id, the cancer type
 * id sent with requests, its name, whether it is in use (1) and its picture.
 */
package com.evdevik.base.bean.patient;

public class CancerBean {
    public int id;
    public int cancerTypeId;
    public String name;
    public int inUse;
    public String picUrl;
}
