/*
 * Asks the media scanner to index one file by its absolute path, with no mime type and no
 * completion callback.
 */
package com.xw.camera.mido.util

import android.content.Context
import android.media.MediaScannerConnection
import java.io.File

object MDMediaScannerConnectionUtils {
    /** 通知媒体库扫描该文件，使其出现在相册 */
    fun refresh(context: Context, file: File) {
        MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), null, null)
    }
}
