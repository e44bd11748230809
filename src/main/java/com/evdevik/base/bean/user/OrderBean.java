/*
 * Describes a product for ordering: top-level product fields, a banner list, and a list of SkuBean
 * options, with selectSkuIndex marking the chosen option. According to their comments, skuId and
 * profile hold the chosen option's id and description. They are separate fields, so nothing here
 * keeps them in step with selectSkuIndex when the choice changes.
 */
package com.evdevik.base.bean.user;

import java.util.List;

public class OrderBean {

    /**
     * productId : 123
     * title : table
     * profile : OnlyOnce
     * productBannerUrl : https://www.baidu.com
     * price : 100
     * productBannaerList : [{"bannerPicUrl":"la.png","targetUrl":"xnzxyl","requiredLogin":true},{"bannerPicUrl":"la.png","targetUrl":"xnzxyl","requiredLogin":true}]
     * skuModels : [{"skuId":"sSszsoP2Yu5eedX1","skuTitle":"专家解读VIP","productDesc":"一次购买可以每天浏览,浏览,再来一遍","skuDesc":"啊打发了多多多","chargeUnit":"次","displayPrice":160,"displayDesc":"解读名医VIP同款付费内容永久浏览权益,一分钟了解最新前沿资讯"},{"skuId":"bYHXsABo01m0a5oM","skuTitle":"健康VIP一年包","productDesc":"\n一次购买可以每天浏览,浏览,再来一遍","skuDesc":"\n啊打发了多多多","chargeUnit":"次","displayPrice":160,"displayDesc":"解读名医VIP同款付费内容永久浏览权益,一分钟了解最新前沿资讯"}]
     */

    public String skuId;//skuid
    public String productId;
    public String title;
    public String profile;//选择的skuDesc
    public String productBannerUrl;
    /**
     * An int, so the original price cannot hold a fraction.
     */
    public int price;//原价的价格
    /**
     * Starts at 0, the first SkuBean, because int fields default to zero. With an empty or null
     * skuModels list, that index points at nothing.
     */
    public int selectSkuIndex;//选择的skuModels下 skuid 的下标，默认为 0
    public List<BannerBean> productBannerList;
    public List<SkuBean> skuModels;
    public String productDesc;
    public String resultUrl;
   public String providerId;//机构id
     /**
      * Typed as Object, so its contents must be cast or re-read before use.
      */
     public Object extMap;//扩展

    public static class BannerBean {
        /**
         * bannerPicUrl : la.png
         * targetUrl : xnzxyl
         * requiredLogin : true
         */

        public String bannerPicUrl;
        public String targetUrl;
        /**
         * A primitive boolean, so it is false when absent.
         */
        public boolean needLogin;
    }

    public static class SkuBean {
        public String productId;
        /**
         * The kind codes are 1 to 4 as listed. Other values have no stated meaning here.
         */
        public int productProfile;//1.VIP  2.普通商品 3.同领域专家套餐   4. 其他机构提供同领域专家问诊服务
        /**
         * skuId : sSszsoP2Yu5eedX1
         * skuTitle : 专家解读VIP
         * productDesc : 一次购买可以每天浏览,浏览,再来一遍
         * skuDesc : 啊打发了多多多
         * chargeUnit : 次
         * displayPrice : 160
         * displayDesc : 解读名医VIP同款付费内容永久浏览权益,一分钟了解最新前沿资讯
         */

        public String skuId;
        public String skuTitle;
        public String productDesc;
        public String skuDesc;
        public String chargeUnit;
        /**
         * Given in fen, so a value of 160 means 1.60 yuan. skuPrice and displayPrice state no
         * unit.
         */
        public int unitPrice;//价格 单位分
        public int skuPrice;
        public int displayPrice;
        public String displayDesc;
    }
}
