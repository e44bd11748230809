/*
 * Describes one collected material with its title, cover picture, scheme link, resource id,
 * category and type. collectTime, gmtCreate and gmtModified are kept as Strings, so any time
 * comparison needs parsing first.
 */
package com.evdevik.base.bean.user;

public class MaterialCollectionBean {


    /**
     * title : string
     * coverPic : string
     * scheme : string
     * collectTime : 1622799341660
     * resourceId : 123
     * categoryName : string
     * materialType : string
     * gmtCreate : 1622799341660
     * gmtModified : 1622799341660
     */

    public String title;
    public String coverPic;
    public String scheme;
    public String collectTime;
    public String resourceId;
    public String categoryName;
    public String materialType;
    public String gmtCreate;
    public String gmtModified;
}
