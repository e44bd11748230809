/*
 * Stand-in for OnRefreshListener of SmartRefreshLayout 1.x: told when the user pulls the content
 * down at its top far enough, or when autoRefresh is called.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
