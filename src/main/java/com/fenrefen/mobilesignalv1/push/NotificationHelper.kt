/*
 * Posts local notifications on one of two channels and creates those channels first on Android 8
 * and later. The show method sends the event "ozel" to the info channel and every other event to
 * the alerts channel. It prefixes the title with SignalEvents.title(event) and opens MainActivity
 * when the notification is tapped.
 */
package com.fenrefen.mobilesignalv1.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.fenrefen.mobilesignalv1.MainActivity
import com.fenrefen.mobilesignalv1.data.model.SignalEvents

object NotificationHelper {
    const val CHANNEL_ALERTS = "ms_alerts"
    const val CHANNEL_INFO   = "ms_info"

    fun ensureChannels(ctx: Context) {
        // Notification channels only exist from API 26. On older versions nothing is created, and
        // the builder's priority applies instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val nm = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Creating a channel whose id already exists does not duplicate it, so show can safely
        // call this before every notification.
        nm.createNotificationChannel(
            NotificationChannel(CHANNEL_ALERTS, "Site Uyarıları", NotificationManager.IMPORTANCE_HIGH)
                .apply { description = "Site hatası, satış, iletişim ve diğer MobileSignal uyarıları" }
        )
        nm.createNotificationChannel(
            NotificationChannel(CHANNEL_INFO, "Bilgi", NotificationManager.IMPORTANCE_DEFAULT)
                .apply { description = "Eylem sonuçları ve bilgi bildirimleri" }
        )
    }

    fun show(ctx: Context, id: Int, event: String, title: String, message: String) {
        ensureChannels(ctx)
        val tapIntent = Intent(ctx, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        // Using the notification id as the request code keeps the PendingIntents for different ids
        // separate.
        val pi = PendingIntent.getActivity(
            ctx, id, tapIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val channel = if (event == "ozel") CHANNEL_INFO else CHANNEL_ALERTS
        // A blank message falls back to the title, for both the collapsed text and the expanded
        // text.
        val notif = NotificationCompat.Builder(ctx, channel)
            .setSmallIcon(android.R.drawable.stat_notify_more)
            .setContentTitle("[${SignalEvents.title(event)}] $title")
            .setContentText(message.ifBlank { title })
            .setStyle(NotificationCompat.BigTextStyle().bigText(message.ifBlank { title }))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)
            .setContentIntent(pi)
            .build()
        (ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(id, notif)
    }
}
