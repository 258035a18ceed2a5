package com.xw.camera.mido.ui.ring

import com.xw.camera.mido.app.runCallback

class MDRingFragmentSearchListener(private val fragment: MDRingFragment) :
    MDSearchAdapter.Linstener {
    override fun onClick(bean: MDColumnListBean.Data) {
        // The bean is stored before the permission check so it is available once permission is
        // granted.
        fragment.mAudioBean = bean
        fragment.checkAndRequestPermission()
    }

    override fun onSzcl(id: String) {
        // Opening the web page goes through runCallback with the fragment's current activity.
        fragment.requireActivity().runCallback(MDRingFragmentSzclWeb(fragment, id))
    }
}
