/*
 * Opens MDClassifyRingActivity for the fragment's subNewId, passing it as subid with a fixed title
 * as name, when invoked.
 */
package com.xw.camera.mido.ui.ring

import android.content.Intent

class OpenDailyRingAction(private val fragment: MDRingFragment) : () -> Unit {
    override fun invoke() {
        fragment.run {
            val intent = Intent(requireContext(), MDClassifyRingActivity::class.java)
            intent.putExtra("subid", subNewId)
            intent.putExtra("name", "每日铃声")
            startActivity(intent)
        }
    }
}
