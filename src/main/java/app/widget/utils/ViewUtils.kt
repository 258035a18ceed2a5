package app.widget.utils

import android.view.View

object ViewUtils {
    fun setBackgroundResource(view: View, resId: Int) {
        view.setBackgroundResource(resId)
    }

    /** 用资源设置控件的背景（图标、选中框） */
    fun setIconColor(view: View, resId: Int) {
        view.setBackgroundResource(resId)
    }

    fun setVisibility(view: View, visibility: Int) {
        view.visibility = visibility
    }

    fun setViewVisibility(view: View, visibility: Int) {
        view.visibility = visibility
    }
}
