/*
 * Sets a downloaded tune as the ringtone. Call canSetRing first: when write-settings access is
 * missing, it opens the system page for that access and shows the failure dialog.
 * downloadAndSetRing then fetches the audio on the IO dispatcher, writes it into a new media store
 * row, and passes the resolved file path to MDRingSetUtil.
 */
package com.xw.camera.mido.ui.ring

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import com.xw.camera.mido.util.MDFileUtils
import com.xw.camera.mido.util.MDToastUtils
import java.net.URLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/** 能修改系统设置（设铃声要用）时为 true；不能时打开授权页并弹出失败框 */
fun Activity.canSetRing(): Boolean {
    if (Settings.System.canWrite(this)) return true
    startActivity(Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:$packageName")))
    showRingPermissionFail()
    return false
}

fun Activity.showRingPermissionFail() {
    MDSetTingShowDialog(this, 1).apply { setSureListener(PermissionFailSureListener()) }.show()
}

/**
 * 下载铃声存进媒体库（铃声目录），再设为来电铃声，成功后弹出结果框
 */
suspend fun Activity.downloadAndSetRing(bean: MDColumnListBean.Data) {
    val path = withContext(Dispatchers.IO) {
        try {
            // When the URL has no last path segment, the name falls back to the bean id plus .mp3.
            // The MIME type is guessed from that name, and is audio/mpeg when no guess is made.
            val name = Uri.parse(bean.audiourl).lastPathSegment ?: "${bean.id}.mp3"
            val values = ContentValues()
            values.put(MediaStore.Audio.Media.DISPLAY_NAME, name)
            values.put(MediaStore.Audio.Media.TITLE, bean.title)
            values.put(MediaStore.Audio.Media.ARTIST, bean.singer)
            values.put(MediaStore.Audio.Media.MIME_TYPE, URLConnection.guessContentTypeFromName(name) ?: "audio/mpeg")
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // RELATIVE_PATH is only set from Android 10 on, so older versions get no ringtone
                // folder.
                values.put(MediaStore.Audio.Media.RELATIVE_PATH, Environment.DIRECTORY_RINGTONES)
            }
            OkHttpClient().newCall(Request.Builder().url(bean.audiourl).build()).execute().use { response ->
                if (!response.isSuccessful) return@withContext null
                // The row is inserted only after a successful response, so a failed request adds
                // nothing. Any exception or null result becomes the network toast below.
                val uri = contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values) ?: return@withContext null
                contentResolver.openOutputStream(uri)!!.use { out -> response.body!!.byteStream().copyTo(out) }
                MDFileUtils.getPath(this@downloadAndSetRing, uri)
            }
        } catch (e: Exception) {
            null
        }
    }
    if (path == null) {
        MDToastUtils.showShort("请检查网络")
        return
    }
    MDRingSetUtil.setDefaultRing(this, path, bean.title, bean.singer, object : MDRingSetUtil.Listener {
        override fun onSuccess() {
            MDSetTingShowDialog(this@downloadAndSetRing, 0).show()
        }
    })
}
