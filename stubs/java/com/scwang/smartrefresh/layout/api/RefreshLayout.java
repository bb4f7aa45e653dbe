// Stand-in for SmartRefreshLayout 1.1.x (stubs/), written from the app's calls; one-letter names as
// called: e = setEnableLoadMore, f = setEnableRefresh, g = finishRefresh, h = finishLoadMore,
// j = finishLoadMoreWithNoMoreData.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout e(boolean enabled);

    RefreshLayout f(boolean enabled);

    RefreshLayout g();

    RefreshLayout h();

    RefreshLayout j();
}
