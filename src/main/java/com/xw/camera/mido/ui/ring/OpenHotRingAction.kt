/*
 * Opens MDClassifyRingActivity for the fragment's subHotId, passing it as subid with a fixed title
 * as name, when invoked.
 */
package com.xw.camera.mido.ui.ring

import android.content.Intent

class OpenHotRingAction(private val fragment: MDRingFragment) : () -> Unit {
    override fun invoke() {
        fragment.run {
            val intent = Intent(requireContext(), MDClassifyRingActivity::class.java)
            intent.putExtra("subid", subHotId)
            intent.putExtra("name", "铃声榜")
            startActivity(intent)
        }
    }
}
