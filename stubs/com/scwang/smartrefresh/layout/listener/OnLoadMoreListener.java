/*
 * Stand-in for OnLoadMoreListener of SmartRefreshLayout 1.x: told when the list is scrolled to
 * its end, or pulled up there far enough, while load-more is on.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
