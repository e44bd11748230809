/*
 * One entry of a question thread (the question, a follow-up or an answer): the thread id, the
 * author (an empty userId marks a professional answer), the text, category, creation time and
 * attached pictures.
 */
package com.evdevik.base.bean.faq;

import java.util.List;

public class FaqItemBean {
    public String topicId;
    public String userId;
    public String alias;
    public String topicContent;
    public String category;
    public String gmtCreate;
    public List<String> picUrls;
}
