/* Replacement for SmartRefreshLayout (stubs/): told when the user pulls to refresh or to load more. */
package com.scwang.smartrefresh.layout.listener

import com.scwang.smartrefresh.layout.api.RefreshLayout

interface OnRefreshLoadMoreListener {
    fun onRefresh(refreshLayout: RefreshLayout)

    fun onLoadMore(refreshLayout: RefreshLayout)
}
