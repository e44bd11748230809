/*
 * Describes one advertisement: icon, id, schema target and sort. sort is a boxed Integer, so it
 * may be null.
 */
package com.evdevik.base.bean.home;

public class AdvertisementBean {

    /**
     * advertisementId : 1
     * sort : 1
     * schema : evdevik://xxx
     */

    public String icon;
    public String advertisementId;
    public Integer sort;
    public String schema;
}
