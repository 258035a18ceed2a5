/*
 * Replacement for SmartRefreshLayout (stubs/), which no registry here serves, with the members the app calls. It
 * wraps its content: pulling down past the top starts a refresh, pulling up past the bottom loads more (while
 * load-more is enabled); the listener is told once until the app finishes that refresh or load.
 */
package com.scwang.smartrefresh.layout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.LinearLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class SmartRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), RefreshLayout {

    private var listener: OnRefreshLoadMoreListener? = null
    private var loadMoreEnabled = true
    private var refreshing = false
    private var loading = false
    private var downY = 0f
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop * 4

    init {
        orientation = VERTICAL
    }

    fun setOnRefreshLoadMoreListener(listener: OnRefreshLoadMoreListener?) {
        this.listener = listener
    }

    override fun finishRefresh(): RefreshLayout {
        refreshing = false
        return this
    }

    override fun finishLoadMore(): RefreshLayout {
        loading = false
        return this
    }

    override fun setEnableLoadMore(enabled: Boolean): RefreshLayout {
        loadMoreEnabled = enabled
        return this
    }

    /** Starts a refresh as a pull down would. */
    fun autoRefresh(): Boolean {
        if (refreshing || loading) return false
        refreshing = true
        listener?.onRefresh(this)
        return true
    }

    /** Loads more as a pull up would, unless load-more is off. */
    fun autoLoadMore(): Boolean {
        if (!loadMoreEnabled || refreshing || loading) return false
        loading = true
        listener?.onLoadMore(this)
        return true
    }

    private val content: View? get() = if (childCount > 0) getChildAt(0) else null

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> downY = ev.y
            MotionEvent.ACTION_MOVE -> {
                val dy = ev.y - downY
                val child = content
                if (dy > touchSlop && child?.canScrollVertically(-1) != true) return true
                if (dy < -touchSlop && child?.canScrollVertically(1) != true) return true
            }
        }
        return false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_UP) {
            val dy = ev.y - downY
            if (dy > touchSlop) autoRefresh() else if (dy < -touchSlop) autoLoadMore()
        }
        return true
    }
}
