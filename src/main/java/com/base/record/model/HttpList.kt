/*
 * Generic paged-list wrapper: total, pages, size and current describe paging, while records holds
 * the page's items and stays null until set.
 */
package com.base.record.model

class HttpList<T> {
    /**
     * 总数量
     */
    var total = 0

    /**
     * 总页数
     */
    var pages = 0

    /**
     * 每页显示条数
     */
    var size = 0

    /**
     * 当前页
     */
    var current = 0
    var isOpenSort = false
    var limit: Long = 0
    var offset = 0

    var isSearchCount = false

    /**
     * 查询数据列表
     */
    var records: List<T>? = null
    var orderByField: String? = null
}
