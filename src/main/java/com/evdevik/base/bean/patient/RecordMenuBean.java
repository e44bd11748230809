/*
 * Holds one record category entry: its enum value, name, count as text, and a picture.
 */
package com.evdevik.base.bean.patient;

public class RecordMenuBean {
    public String type;//病例分类枚举值
    public String typeName; //病例分类名称
    public String count;//病例分类数量
    public String picUrl;//图片资源
}
