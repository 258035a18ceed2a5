/*
 * Plain holder pairing an icon resource id with a name, defaulting to 0 and empty.
 */
package com.xw.camera.mido.ui.diary

class FeelMDBean(
    var iconId:Int = 0,
    var name:String?=""
) {
}
