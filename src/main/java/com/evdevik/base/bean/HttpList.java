/*
 * Generic paged-list wrapper of the app API: total, pages, size and current describe paging, and
 * records holds the page's items (null until set). Same fields as com.base.record.model.HttpList;
 * a Java bean here because the app's Java API interface and Kotlin screens read it directly.
 */
package com.evdevik.base.bean;

import java.util.List;

public class HttpList<T> {
    /**
     * 总数量
     */
    public int total;
    /**
     * 总页数
     */
    public int pages;
    /**
     * 每页显示条数
     */
    public int size;
    /**
     * 当前页
     */
    public int current;
    /**
     * 查询数据列表
     */
    public List<T> records;
}
