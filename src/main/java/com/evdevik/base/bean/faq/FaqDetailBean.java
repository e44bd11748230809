/*
 * A question thread: whether the viewer has it among the favourites, and its entries, the
 * question first.
 */
package com.evdevik.base.bean.faq;

import java.util.List;

public class FaqDetailBean {
    public boolean isFavorite;
    public List<FaqItemBean> items;
}
