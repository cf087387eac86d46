/*
 * Keeps the activity open and checks that a new inbox item leads to exactly one system
 * notification, and that a further 20 seconds of foreground polling doesn't post it again.
 */
package com.fenrefen.mobilesignalv1

import android.os.Looper
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ForegroundPollTest : AppTest() {
    @Test fun aNewItemBecomesOneSystemNotification() {
        start()
        pair()
        inboxSeen()
        sendToInbox("Site çöktü")

        // idleFor moves the main looper's clock forward 20 seconds, so any timed polls in that
        // span run without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20))
        settle()
        until { notified().isNotEmpty() }
        waitText("Site çöktü")
        assertEquals(listOf("[Site Hatası] Site çöktü"), notified())

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20))
        settle()
        // The count stays at one, so a later poll doesn't notify the same item twice.
        assertEquals(1, notified().size)
    }
}
