package com.xw.camera.mido.ui.huoshan.view

import android.content.Context
import android.util.AttributeSet
import android.widget.VideoView

/**
 * 铺满所给空间的视频控件（不按视频比例缩小）
 */
class CustomerVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : VideoView(context, attrs) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec))
    }
}
