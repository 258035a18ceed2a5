package com.xw.camera.mido.ui.base

import android.os.Bundle
import com.xw.camera.mido.viewmodel.base.BaseViewModel

/**
 * 带 ViewModel 的页面：先 initVM，页面建好后 startObserve
 */
abstract class MDBaseVMActivity<VM : BaseViewModel> : MDBaseActivity() {
    lateinit var mViewModel: VM

    abstract fun initVM(): VM

    abstract fun startObserve()

    override fun onCreate(savedInstanceState: Bundle?) {
        mViewModel = initVM()
        super.onCreate(savedInstanceState)
        startObserve()
    }
}
