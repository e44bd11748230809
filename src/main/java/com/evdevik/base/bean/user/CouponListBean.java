/*
 * Holds a coupon listing: per-status totals in count, the coupons themselves in items, and the ids
 * of the best cards in bestCardIds. Each CouponBean carries its price as an int, its timestamps as
 * Strings, and three selection flags for choosing, stacking and submitting with an order.
 */
package com.evdevik.base.bean.user;

import java.util.List;

public class CouponListBean {

    /**
     * count : [{"bestPrice":52,"cardStatus":1,"cnt":5,"statusDesc":"可使用"}]
     * items : [{"cardId":"0b018044155900023cad0064000fs03","choosed":false,"userId":"15120833","cardCategory":"hy_deduction","title":"卡卷","desc":"卡卷抵扣","cardStatus":1,"gmtCreate":1559145600000,"gmtModified":1560245525425,"cardPrice":100,"gmtReceive":1559145648574,"gmtConsume":null}]
     * bestCardIds : ["0b018044155900023cad0064000fs03"]
     */

    public List<CouponCountBean> count;
    public List<CouponBean> items;
    public List<String> bestCardIds;

    /**
     * Summarises one card status with a count in cnt, a bestPrice, and statusDesc as its display
     * text.
     */
    public static class CouponCountBean {
        /**
         * bestPrice : 52
         * cardStatus : 1
         * cnt : 5
         * statusDesc : 可使用
         */

        public int bestPrice;
        public int cardStatus;
        public int cnt;
        public String statusDesc;
    }

    /**
     * Static nested, so coupons can be built without an enclosing CouponListBean.
     */
    public static class CouponBean {

        public String cardId;

        /**
         * cardCategory : hy_deduction
         * title : 卡卷
         * desc : 卡卷抵扣s
         * cardStatus : 1
         * gmtCreate : 1559145600000
         * gmtModified : 1560245525425
         * cardPrice : 100
         * gmtReceive : 1559145648574
         * gmtConsume : null
         */
//消耗类型
        public String cardCategory;
        public String title;
        public String desc;
//卡券状态
        public int cardStatus;
        public String gmtCreate;
        public String gmtModified;
        /**
         * An int, so the price holds whole units only and cannot carry a fraction.
         */
        public int cardPrice;
        public String gmtReceive;
        //消费日期
        public String gmtConsume;

        //是否已被选择叠加使用
        public Boolean isSuperposition;

        //是否已被选中
        public boolean choosed;


        //是否被选中提交订单
        public boolean picked;

        public String userId;
    }
}
