/*
 * Shows a progress dialog whose text comes from a string resource, falling back to
 * R.string.loading when none was given. show stores the resource id and cancelable flag, removes
 * the fragment from the given FragmentManager at once, then adds it again under the tag
 * "progressDialogFragment". The later view creation reads the stored id. dismiss and show both run
 * under DIALOG_LOCK and update isShown.
 */
package com.xw.camera.mido.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.wx.camera.mido.R
import com.xw.camera.mido.R.id

class MDDiaFragment : DialogFragment() {
    /**
     * Set true after a queued add or a failed dismiss, and false after a remove or a successful
     * dismiss.
     */
    private var isShown = false
    private val DIALOG_LOCK = Any()
    /**
     * Null until show runs, in which case onViewCreated shows R.string.loading.
     */
    private var messageResId: Int? = null
    companion object {
        fun newInstance(): MDDiaFragment {
            return MDDiaFragment()
        }
    }

    /**
     * 关闭对话框。
     */
    override fun dismiss() {
        synchronized(DIALOG_LOCK) {
            try {
                // Allowing state loss lets the dismiss go through even after the host has saved
                // its state.
                super.dismissAllowingStateLoss()
                isShown = false
            } catch (e: Exception) {
                isShown = true
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // 设置对话框布局
        return inflater.inflate(R.layout.qt_fragment_progress_dialog_wm, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 设置对话框消息。
        requireView().findViewById<TextView>(R.id.tvMessage).text = getString(messageResId ?: R.string.loading)
    }

    /**
     * 显示对话框。
     *
     * @param manager 用于管理对话框的 FragmentManager。
     * @param resId   对话框消息的字符串资源ID。
     * @param cancelable 对话框是否可取消。
     */
    fun show(manager: FragmentManager, @StringRes resId: Int, cancelable: Boolean = false) {
        messageResId = resId
        isCancelable = cancelable
        // The remove runs at once on every call, even while shown, so the add below puts the
        // dialog back with the new message.
        synchronized(DIALOG_LOCK) {
            // 先移除当前对话框
            manager.beginTransaction().run {
                remove(this@MDDiaFragment)
                // commitNow applies the removal before returning, so the isAdded checks below
                // already see the fragment detached.
                commitNowAllowingStateLoss()
            }
            isShown = false

            // 显示对话框
            if (!isShown) {
                try {
                    if (isAdded) {
                        dismiss()
                    }
                    if (!isAdded) {
                        val transaction = manager.beginTransaction()
                        transaction.add(this,"progressDialogFragment")
                        // This commit is queued, so onViewCreated runs later and reads the
                        // messageResId set above.
                        transaction.commitAllowingStateLoss()
                        isShown = true
                    }
                } catch (e: Exception) {
                    isShown = false
                }
            }
        }
    }

}
