/*
 * Stand-in for the RefreshLayout interface of SmartRefreshLayout 1.x, which no registry serves
 * under this package. It is the face of a pull-to-refresh container that the refresh and
 * load-more listeners receive: switches, listeners, the call that starts a refresh, and the
 * calls that end a refresh or a load-more.
 */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public interface RefreshLayout {

    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);

    boolean isEnableLoadMore();

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener);

    RefreshLayout finishRefresh();

    RefreshLayout finishRefresh(int delayed);

    RefreshLayout finishLoadMore();

    /**
     * Starts a refresh as if the user had pulled; false when refresh is off or one is running.
     */
    boolean autoRefresh();
}
