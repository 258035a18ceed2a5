/*
 * Helpers that pass background and visibility changes straight to the given view.
 */
package app.widget.utils

import android.view.View

object ViewUtils {
    fun setBackgroundResource(view: View, resId: Int) {
        view.setBackgroundResource(resId)
    }

    fun setVisibility(view: View, visibility: Int) {
        view.visibility = visibility
    }
}
