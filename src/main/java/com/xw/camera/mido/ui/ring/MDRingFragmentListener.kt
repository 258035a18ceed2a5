/*
 * Routes column-list callbacks to the fragment; onSzcl opens a ringtone web page carrying the id.
 */
package com.xw.camera.mido.ui.ring

import com.xw.camera.mido.ui.webview.H5Helper

class MDRingFragmentListener(private val fragment: MDRingFragment) : MDColumnListAdapter.Linstener {

    override fun onClick(bean: MDColumnListBean.Data) {
        // Stored before the permission check, so the bean is already set when that check runs.
        fragment.mAudioBean = bean
        fragment.checkAndRequestPermission()
    }

    override fun onSzcl(id: String) {
        // 使用 H5Helper 显示铃声网页
        H5Helper.showRingWeb(
            fragment.requireActivity(), 
            "https://iring.diyring.cc/friend/YOUR_APP_ID?wno=$id", 
            "szcl"
        )
    }
}
