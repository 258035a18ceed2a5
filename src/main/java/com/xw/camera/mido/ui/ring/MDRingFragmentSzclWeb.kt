/*
 * Deferred action that opens a ring web page for the given id in the fragment's activity, tagged
 * "szcl"; invoke runs when the caller fires it.
 */
package com.xw.camera.mido.ui.ring

import com.xw.camera.mido.ui.webview.H5Helper

class MDRingFragmentSzclWeb(private val fragment: MDRingFragment, private val id: String) :
            () -> Unit {
            override fun invoke() {
                H5Helper.showRingWeb(
                    fragment.requireActivity(),
                    "https://iring.diyring.cc/friend/YOUR_PARTNER_ID?wno=" + id,
                    "szcl"
                )
            }
        }
