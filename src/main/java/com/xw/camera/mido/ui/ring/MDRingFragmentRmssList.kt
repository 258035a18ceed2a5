/*
 * Fetches a list of strings from the VIDEO_URL service and shows each as a tappable text view in
 * the fragment's fl_jishenyiqu flow layout; any exception from the request or the view work is
 * passed to toException.
 */
package com.xw.camera.mido.ui.ring

import android.view.LayoutInflater
import android.widget.TextView
import com.xw.camera.mido.app.click
import com.wx.camera.mido.R
import com.xw.camera.mido.net.RetrofitClientMD
import com.xw.camera.mido.net.VIDEO_URL
import java.util.HashMap
import java.util.UUID

suspend fun MDRingFragment.loadRmssList(appKey: String) {
    try {
         val params = HashMap<String, Any>()
         params["a"] = appKey
         // tc is a fresh 32-character hex token on every call: the UUID without its four hyphens.
         params["tc"] = UUID.randomUUID().toString().replace("-", "")

         val rmSearchList =
             RetrofitClientMD(VIDEO_URL).service.getRmSearchList(params)
         rmSearchList.let {

                 // Clearing first stops repeated loads from stacking duplicate views.
                 this.view!!.findViewById<MDFlowLayout>(com.xw.camera.mido.R.id.fl_jishenyiqu).removeAllViews()
                 for (i in 0 until it.data!!.size) {
                     val view = LayoutInflater.from(requireActivity()).inflate(R.layout.mp_flow_txt, null, false)
                     val tv_value = view.findViewById<TextView>(R.id.tv_value)
                     tv_value.text = it.data!![i]
                     this.view!!.findViewById<MDFlowLayout>(com.xw.camera.mido.R.id.fl_jishenyiqu).addView(view)

                     tv_value.click(MDRingFragmentRmssClick(this, it, i))
                 }

         }
    } catch (e: Exception) {
        toException(e)
    }
}
