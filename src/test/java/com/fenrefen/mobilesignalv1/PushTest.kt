package com.fenrefen.mobilesignalv1

import android.app.NotificationManager
import android.content.Intent
import com.fenrefen.mobilesignalv1.push.SignalFirebaseService
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class PushTest : AppTest() {
    @Test fun aDataMessageBecomesANotificationThatOpensTheApp() {
        val declared = context.packageManager.queryIntentServices(
            Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.packageName), 0)
        assertEquals(SignalFirebaseService::class.java.name, declared.single().serviceInfo.name)

        Robolectric.setupService(SignalFirebaseService::class.java).onMessageReceived(
            RemoteMessage.Builder("panel@fcm.googleapis.com")
                .addData("event", "urun_satisi").addData("title", "Yeni sipariş")
                .addData("message", "Sipariş #1043").addData("id", "77").build()
        )

        assertEquals(listOf("[Ürün Satışı] Yeni sipariş"), notified())
        val posted = shadowOf(context.getSystemService(NotificationManager::class.java)).getNotification(77)
        val opens = shadowOf(posted.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, opens.component!!.className)
    }
}
