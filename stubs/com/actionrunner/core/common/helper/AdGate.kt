/*
 * Stand-in for the ad gate (stubs/): ad services are not rebuilt here, so the action runs at once, with no ad shown.
 */
package com.actionrunner.core.common.helper

import android.app.Activity

object AdGate {
    fun runWithAd(activity: Activity, action: () -> Unit) {
        action()
    }
}
