/*
 * A question category offered when asking: its name and whether it is the one chosen.
 */
package com.evdevik.base.bean.faq;

public class FaqCategoryBean {
    public String category;
    public boolean isSelect;
}
