package com.xw.camera.mido.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

/**
 * DialogFragment 基类：内容布局取自 getLayoutId()，视图建好后调用 initWidget()
 */
abstract class MD2BaseDialogFragment : DialogFragment() {

    abstract fun getLayoutId(): Int

    open fun initWidget() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initWidget()
    }
}
