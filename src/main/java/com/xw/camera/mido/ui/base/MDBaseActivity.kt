package com.xw.camera.mido.ui.base

import android.app.ProgressDialog
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity

/**
 * 页面基类：setContentView(setLayoutId()) 之后依次 initV、initD
 */
abstract class MDBaseActivity : AppCompatActivity() {
    private var progressDialog: ProgressDialog? = null

    abstract fun setLayoutId(): Int

    abstract fun initV(savedInstanceState: Bundle?)

    abstract fun initD()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        initV(savedInstanceState)
        initD()
    }

    @Suppress("DEPRECATION")
    fun showProgressDialog(@StringRes resId: Int) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this).apply { setCancelable(false) }
        }
        progressDialog!!.setMessage(getString(resId))
        if (!isFinishing) progressDialog!!.show()
    }

    fun dismissProgressDialog() {
        progressDialog?.let { if (it.isShowing) it.dismiss() }
    }

    override fun onDestroy() {
        dismissProgressDialog()
        super.onDestroy()
    }
}
