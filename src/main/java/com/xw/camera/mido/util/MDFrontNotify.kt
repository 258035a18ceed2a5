/*
 * Posts an ongoing notification, titled with the app name, that opens the launcher activity when
 * tapped. On Android 8 and later it first registers a low-importance channel, which notifications
 * need there. The id is fixed, so later calls replace the same notification instead of adding new
 * ones.
 */
package com.xw.camera.mido.util

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import com.wx.camera.mido.R

/**
 * 常驻通知栏：点按打开应用
 */
object MDFrontNotify {
    private const val CHANNEL_ID = "md_front"
    private const val NOTIFY_ID = 1001

    fun showNotification(context: Context) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val name = context.getString(R.string.app_name)
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_LOW))
            Notification.Builder(context, CHANNEL_ID)
        } else {
            @Suppress("DEPRECATION") Notification.Builder(context)
        }
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
        // Without a launch intent the notification still appears but does nothing when tapped.
        if (launch != null) {
            // PendingIntents must declare mutability on Android 12 and later, and FLAG_IMMUTABLE
            // does so.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE))
        }
        builder.setSmallIcon(R.mipmap.ic_launcher).setContentTitle(name).setOngoing(true)
        manager.notify(NOTIFY_ID, builder.build())
    }
}
