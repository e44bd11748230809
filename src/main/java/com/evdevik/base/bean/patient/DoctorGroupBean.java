/*
 * An expert doctor of the doctor map list: id, name, avatar, hospital, and the job, main, sub and
 * other titles shown under the name.
 */
package com.evdevik.base.bean.patient;

public class DoctorGroupBean {
    public String id;
    public String name;
    public String avatarUrl;
    public String hospital;
    public String jobTitle;
    public String mainTitle;
    public String subTitle;
    public String otherTitle;
}
