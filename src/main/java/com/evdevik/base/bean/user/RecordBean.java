/*
 * Holds one patient record: identity and location fields, cancer type and main status as ints,
 * treatment details, and a status string. height and weight are Strings that carry units, as in
 * the doc example, so reading them as numbers needs the unit removed first.
 */
package com.evdevik.base.bean.user;

public class RecordBean {

    /**
     * id : 1
     * age : 36
     * sex : female
     * idCard : ********8****123X
     * areaCode : 11010114
     * address : 北京市
     * userId : ds123ggjh125dsa
     * cancerTypeId : 100
     * mainStatus : 1
     * currentTnm : c2323232
     * treatmintentHospital : 协和
     * treatmentDate : 2017-10-30
     * height : 116cm
     * weight : 102kg
     * lastTreate : 手术治疗
     * status : draft
     * latestOrderTime : 2023-04-01 16:56:25
     * canUpdate : false
     * updateWarning : false
     * gmtCreate : 1511332733000
     * gmtModified : 1511332733000
     */

    public int id;
    public String name;
    public int age;
    public String sex;
    public String idCard;
    public String areaCode;
    public String address;
    public String userId;
    public int cancerTypeId;
    public int mainStatus;
    public String currentTnm;
    public String treatmintentHospital;
    public String treatmentDoctor;
    public String treatmentDate;
    public String height;
    public String weight;
    public String lastTreate;
    public String status;
    public String latestOrderTime;// 最新下单时间
    /**
     * canUpdate and updateWarning are primitive booleans, so both read as false when absent.
     */
    public boolean canUpdate;
    public boolean updateWarning;
    public String gmtCreate;
    /**
     * Kept as text, like gmtCreate, so it must be parsed before it can be compared as a time.
     */
    public String gmtModified;//病历最后编辑时间
}
