/*
 * Turns each incoming FCM message into a notification. Data-payload fields win over the
 * notification payload, and defaults fill any gaps.
 */
package com.fenrefen.mobilesignalv1.push

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class SignalFirebaseService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        val data = message.data
        val event = data["event"] ?: "ozel"
        val title = data["title"] ?: message.notification?.title ?: "MobileSignal"
        val body  = data["message"] ?: message.notification?.body ?: ""
        // A missing or non-numeric id falls back to the current time truncated to Int.
        val id    = data["id"]?.toIntOrNull() ?: System.currentTimeMillis().toInt()
        NotificationHelper.show(this, id, event, title, body)
    }

    override fun onNewToken(token: String) {
    }
}
