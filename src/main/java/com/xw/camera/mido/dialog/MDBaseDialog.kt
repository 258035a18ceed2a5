package com.xw.camera.mido.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.WindowManager

/**
 * 弹框基类：内容布局取自 getContentViewId()，宽度为屏幕宽 × setWidthScale()，建好后调用 init()
 */
abstract class MDBaseDialog(context: Context) : Dialog(context) {

    abstract fun getContentViewId(): Int

    abstract fun setWidthScale(): Float

    /** 进场动画，没有时为 null */
    abstract fun setEnterAnim(): Void?

    /** 退场动画，没有时为 null */
    abstract fun setExitAnim(): Void?

    abstract fun init()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getContentViewId())
        window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val width = (context.resources.displayMetrics.widthPixels * setWidthScale()).toInt()
            it.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
        }
        init()
    }
}
