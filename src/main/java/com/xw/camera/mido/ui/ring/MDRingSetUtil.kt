/*
 * Makes an audio file the phone's default ringtone through MediaStore and RingtoneManager.
 * setDefaultRing looks up the normalized path in MediaStore, then either reuses the matching row's
 * id or inserts a new row. It then points the default ringtone at that content URI. Failures show
 * a toast, and success reaches the caller through Listener.
 */
package com.xw.camera.mido.ui.ring

import android.app.Activity
import android.content.ContentValues
import android.media.RingtoneManager
import android.net.Uri
import android.provider.MediaStore
import android.widget.Toast
import com.xw.camera.mido.util.MDLogUtils
import lib.base.core.util.file.PathUtil

object MDRingSetUtil {
    /**
     * Sets the file as the default phone ringtone. If the file is already in MediaStore, its
     * existing row is reused; otherwise a new audio row is inserted. The listener is told only on
     * success. Any exception shows the failure toast, when there is an activity to show it on.
     */
    fun setDefaultRing(
        activity: Activity?, path: String?, title: String?, artist: String?, listener: Listener?
    ) {
        try {
            val filePath = PathUtil.normalize(path)
            // getContentUriForPath picks the internal or external audio table from the path, and
            // the same URI serves both the lookup and the insert.
            val baseUri = MediaStore.Audio.Media.getContentUriForPath(filePath)
            // activity!! throws when activity is null; the catch below then ends the call without
            // a toast, because there is no activity to show one on.
            val cursor = activity!!.contentResolver.query(
                baseUri, arrayOf("_id"), "_data=? ", arrayOf(filePath), null
            )
            if (cursor != null && cursor.moveToFirst()) {
                // The row's _id is appended to the table URI, so an id of 42 gives the base URI
                // followed by "/42".
                val uri = Uri.withAppendedPath(
                    baseUri, "" + cursor.getInt(cursor.getColumnIndex("_id"))
                )
                MDLogUtils.e("ring uri 111$uri")
                if (uri == null) {
                    Toast.makeText(activity, "设置铃声失败！", Toast.LENGTH_SHORT).show()
                } else {
                    RingtoneManager.setActualDefaultRingtoneUri(
                        activity, RingtoneManager.TYPE_RINGTONE, uri
                    )
                    listener?.onSuccess()
                }
            } else {
                // The new row is flagged as a ringtone and as music, but not as a notification or
                // alarm sound.
                val values = ContentValues()
                values.put("_data", filePath)
                values.put("title", title)
                values.put("mime_type", "audio/*")
                values.put("artist", artist)
                values.put("is_ringtone", true)
                values.put("is_notification", false)
                values.put("is_alarm", false)
                values.put("is_music", true)
                if (activity.contentResolver == null) {
                    Toast.makeText(activity, "设置铃声失败！", Toast.LENGTH_SHORT).show()
                    return
                }
                val uri: Uri? = activity.contentResolver.insert(baseUri, values)
                MDLogUtils.e("ring uri 222$uri")
                if (uri == null) {
                    Toast.makeText(activity, "设置铃声失败！", Toast.LENGTH_SHORT).show()
                } else {
                    RingtoneManager.setActualDefaultRingtoneUri(
                        activity, RingtoneManager.TYPE_RINGTONE, uri
                    )
                    listener?.onSuccess()
                }
            }
            if (cursor != null) {
                cursor.close()
            }
        } catch (ex: Exception) {
            activity?.let { Toast.makeText(it, "设置铃声失败！", Toast.LENGTH_SHORT).show() }
        }
    }


    /**
     * Callback for setDefaultRing; it has no failure method, so failures are shown only as a
     * toast.
     */
    interface Listener {
        fun onSuccess()
    }
}
