/*
 * Request body that getUpdate posts to fetch the app's update configuration.
 */
package com.xw.camera.mido.model

class MDUpdateRequest {
    var configKey: String? = null
    var appSource: String? = null
    var channelName: String? = null
}
