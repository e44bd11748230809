/*
 * Carries one card that can be used against a product and SKU. Every field is a String, cardPrice
 * included, so any arithmetic on the price needs a parse first.
 */
package com.evdevik.base.bean.faq;

public class FaqBestCardBean {


    /**
     * cardId : 222
     * userId : 34343
     * productId : 134343434334
     * skuId : vip_skuId_1
     * cardPrice : 1.0
     * title : 卡卷抵扣
     * desc : vip入会抵相应的卡券金额
     */

    public String   cardId;
    public String userId;
    public String productId;
    public String skuId;
    public String cardPrice;
    public String title;
    public String desc;
    public String cardCategory;

}
