/*
 * App-wide values shared between screens. PAY.nature_questionnaire_id holds the questionnaire
 * record id a scheme hands to the next order: the order screen sends it with the order and then
 * clears it.
 */
package com.evdevik.base.constant;

public class AppConstants {

    public static class PAY {
        public static String nature_questionnaire_id = "";
    }
}
