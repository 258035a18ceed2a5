/*
 * Function object that switches the ring fragment into its search layout. Invoking it logs the
 * "ss" analytics event, hides yc1 and refreshLayout2, and shows yc2 and yc3.
 */
package com.xw.camera.mido.ui.ring

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.widget.NestedScrollView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.umeng.analytics.MobclickAgent
import com.xw.camera.mido.R

class OpenSearchAction(private val fragment: MDRingFragment) : () -> Unit {
    override fun invoke() {
        MobclickAgent.onEvent(fragment.activity, "ss");
        // view!! throws if the fragment has no view at this point; only the refreshLayout2 lookup
        // uses a safe call and tolerates a missing view.
        fragment.view!!.findViewById<LinearLayout>(R.id.yc1).visibility = View.GONE;
        fragment.view!!.findViewById<RelativeLayout>(R.id.yc2).visibility = View.VISIBLE;
        fragment.view!!.findViewById<NestedScrollView>(R.id.yc3).visibility = View.VISIBLE;
        fragment.view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility = View.GONE;
    }
}
