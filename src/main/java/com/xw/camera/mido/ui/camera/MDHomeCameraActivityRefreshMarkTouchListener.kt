/*
 * Drags a view by changing its margins, keeps it inside a width-by-height area, and copies the
 * final left and top into activity.curMode. ACTION_DOWN records the raw touch point, and each
 * ACTION_MOVE applies the change since the previous event.
 */
package com.xw.camera.mido.ui.camera

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

/**
 * 描述：刷新 mark
 */
// 拖动监听器类
class MDHomeCameraActivityRefreshMarkTouchListener(
    private val width: Int,
    private val height: Int,
    private val activity: MDHomeCameraActivity
) : View.OnTouchListener {
    /**
     * Last raw screen position in pixels; raw coordinates keep the delta from shifting as the
     * dragged view itself moves.
     */
    var startX = 0
    var startY = 0

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // 记录按下的位置
                startX = event.rawX.toInt()
                startY = event.rawY.toInt()
            }

            MotionEvent.ACTION_MOVE -> {
                // 计算移动的距离
                val offsetX = event.rawX.toInt() - startX
                val offsetY = event.rawY.toInt() - startY

                // 记录当前触点位置
                startX = event.rawX.toInt()
                // Resetting the reference on every move keeps offsets incremental; otherwise the
                // whole drag distance would be added again on each event.
                startY = event.rawY.toInt()

                // 计算标记视图的新位置并限制在容器范围内
                val layoutParams = v.layoutParams
                if (layoutParams is ViewGroup.MarginLayoutParams) {
                    val params = layoutParams
                    val newLeftMargin = params.leftMargin + offsetX
                    val newTopMargin = params.topMargin + offsetY
                    // Width 1000 and measuredWidth 200 allow left margins 0..800, so 850 becomes
                    // 800 and -30 becomes 0.
                    if (newLeftMargin < 0) {
                        params.leftMargin = 0
                    } else if (newLeftMargin > width - v.measuredWidth) {
                        params.leftMargin = width - v.measuredWidth
                    } else {
                        params.leftMargin = newLeftMargin
                    }
                    if (newTopMargin < 0) {
                        params.topMargin = 0
                    } else if (newTopMargin >
                        height - v.measuredHeight) {
                        params.topMargin = height - v.measuredHeight
                    } else {
                        params.topMargin = newTopMargin
                    }

                    // 更新标记的位置信息
                    activity.curMode!!.left = params.leftMargin
                    activity.curMode!!.top = params.topMargin

                    // 更新标记视图的布局参数
                    v.layoutParams = layoutParams
                }
            }
        }
        // Returning true for every event, including DOWN, keeps the following MOVE events coming
        // to this listener.
        return true
    }
}
