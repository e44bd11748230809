/*
 * Holds a payment order number and creation time together with the available payment channels.
 * Each ChannelBean's canUse is an int flag rather than a boolean.
 */
package com.evdevik.base.bean.user;

import java.util.List;

public class PayBean {
    public List<ChannelBean> channelList;

    public static class ChannelBean {
        /**
         * channelName : string
         * channelCode : string
         * canUse : 1
         */

        public String channelName;//支付渠道名称
        public String channelCode;
        /**
         * Defaults to 0 when absent, since it is a primitive int.
         */
        public int canUse;//是否可选
    }

    public String payNo;//支付订单号
    public String gmtCreate;
}
