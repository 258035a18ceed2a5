package com.xw.camera.mido.ui.ring

import com.scwang.smartrefresh.layout.SmartRefreshLayout

// 铃声列表与搜索结果的刷新控件：结束刷新、结束加载、能否加载更多

internal fun SmartRefreshLayout.めああししあささし() = finishRefresh()

internal fun SmartRefreshLayout.ささあさししああさあ() = finishLoadMore()

internal fun SmartRefreshLayout.しさめめ(enabled: Boolean) = setEnableLoadMore(enabled)
