/*
 * Models one FAQ list entry in three parts: a record id, a Category naming the root and child menu
 * it sits under, and a Body holding the text, pictures and links to display. Category and Body are
 * static nested classes, so either can be built without a FaqListBean around it. Every value below
 * the top level is a String. Flags such as showVideo and timestamps such as publishDate therefore
 * arrive as text and must be converted before use as a boolean or a time.
 */
package com.evdevik.base.bean.faq;

public class FaqListBean {


    /**
     * recordId : 2
     * category : {"rootMenu":"yn-questionnaire","childMenu":"questionnaire2"}
     * body : {"headUrl":"http://tva1.sinaimg.cn/large/956a8e27gy1fxolwhp46ej21801e0u1n.jpg","headTitle":"标题2","subTitle":"子标题","picUrl":"http://tva1.sinaimg.cn/large/956a8e27gy1fxolwhp46ej21801e0u1n.jpg","title":"肝癌","showVideo":"false","hospital":"协和","department":"化疗","alias":"养宁之路","content":["内容1","内容12"],"articleType":"textPicArticle","htmlContent":"<div><img src='http://tva1.sinaimg.cn/large/956a8e27gy1fxolwhp46ej21801e0u1n.jpg'></img><p>当然舒服了</p></div>","scheme":"macaro://article?mediaId=3234","publishDate":"1622540481630"}
     */

    public String recordId;
    /**
     * Null when the entry carries no menu placement, so read rootMenu and childMenu only after a
     * null check.
     */
    public Category category;
    /**
     * Holds all display content for the entry, so a null body leaves nothing to render.
     */
    public Body body;

    public static class Category {
        /**
         * rootMenu : yn-questionnaire
         * childMenu : questionnaire2
         */

        public String rootMenu;
        public String childMenu;
    }

    public static class Body {
        /**
         * headUrl : http://tva1.sinaimg.cn/large/956a8e27gy1fxolwhp46ej21801e0u1n.jpg
         * headTitle : 标题2
         * subTitle : 子标题
         * picUrl : http://tva1.sinaimg.cn/large/956a8e27gy1fxolwhp46ej21801e0u1n.jpg
         * title : 肝癌
         * showVideo : false
         * hospital : 协和
         * department : 化疗
         * alias : 养宁之路
         * content : ["内容1","内容12"]
         * articleType : textPicArticle
         * htmlContent : <div><img src='http://tva1.sinaimg.cn/large/956a8e27gy1fxolwhp46ej21801e0u1n.jpg'></img><p>当然舒服了</p></div>
         * scheme : macaro://article?mediaId=3234
         * publishDate : 1622540481630
         */

        public String headUrl;
        public String headTitle;
        public String subTitle;
        public String picUrl;
        public String title;
        /**
         * The flag is the text "false" or "true", so test it by string comparison, not as a
         * boolean.
         */
        public String showVideo;
        public String hospital;
        public String department;
        public String alias;
        public String content;
        public String articleType;
        public String htmlContent;
        public String scheme;
        public String sourceUrl;
        /**
         * A long digit string held as text, so it must be parsed before it can be compared or
         * formatted as a date.
         */
        public String publishDate;
        public String writeUserId;
    }
}
