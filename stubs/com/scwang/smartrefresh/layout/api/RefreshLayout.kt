/* Replacement for SmartRefreshLayout (stubs/), which no registry here serves: the refresh layout as its listeners see it. */
package com.scwang.smartrefresh.layout.api

interface RefreshLayout {
    fun finishRefresh(): RefreshLayout

    fun finishLoadMore(): RefreshLayout

    fun setEnableLoadMore(enabled: Boolean): RefreshLayout
}
