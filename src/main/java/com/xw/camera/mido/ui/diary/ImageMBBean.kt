/*
 * Wraps one image resource id, defaulting to 0, for the background picker.
 */
package com.xw.camera.mido.ui.diary

class ImageMBBean(
    var iconId:Int = 0
) {
}
