/*
 * Holds one balance figure for a user and a product as plain public fields.
 */
package com.evdevik.base.bean.faq;

public class FaqBalanceBean {

    /**
     * productId : 134343434334
     * userId : 3333
     * balance : 0
     */

    public String productId;
    public String userId;
    public int balance;



}
