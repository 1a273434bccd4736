// Stand-in for tkrefreshlayout (com.lcodecore.tkrefreshlayout) written for this app: the refresh listener.
package com.lcodecore.tkrefreshlayout;

public abstract class RefreshListenerAdapter {

    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }
}
