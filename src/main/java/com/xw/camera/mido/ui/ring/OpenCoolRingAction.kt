/*
 * Opens MDClassifyRingActivity for the fragment's subCoolId, passing it as subid with a fixed
 * title as name, when invoked.
 */
package com.xw.camera.mido.ui.ring

import android.content.Intent

class OpenCoolRingAction(private val fragment: MDRingFragment) : () -> Unit {
    override fun invoke() {
        fragment.run {
            val intent = Intent(requireContext(), MDClassifyRingActivity::class.java)
            intent.putExtra("subid", subCoolId)
            intent.putExtra("name", "闹铃榜")
            startActivity(intent)
        }
    }
}
