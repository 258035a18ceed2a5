/*
 * Holds update details: version id, release notes, forced-update flag and download address.
 */
package com.xw.camera.mido.model

class MDUpdateInfoBean {
    var versionId: String? = null
    var versionBody: String? = null
    var mustUpdate:String ?= null
    var downloadUrl:String ?= null
}
