/*
 * Describes one album item, whose selection checkbox is shown by default and starts unchecked.
 */
package com.xw.camera.mido.model

class PhotoAlbumBean {
    var format: String? = null
    var path: String? = null
    var name: String? = null
    var time: String? = null
    var isShowChoose: Boolean = true
    var isChoose: Boolean = false
}
