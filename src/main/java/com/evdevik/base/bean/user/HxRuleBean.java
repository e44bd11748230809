/*
 * Holds three int rules: a minimum threshold, an exchange rate and a minimum deduction.
 */
package com.evdevik.base.bean.user;

public class HxRuleBean {


    /**
     * minThreshold : 1010
     * exchangeRate : 100
     * minDeduction : 10
     */

    public int minThreshold;
    public int exchangeRate;
    public int minDeduction;
}
