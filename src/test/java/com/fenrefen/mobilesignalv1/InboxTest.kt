/*
 * Checks that the inbox lists the newest item first, reloads through both the Yenile icon and a
 * swipe down, and opens an item's link in an outside viewer.
 */
package com.fenrefen.mobilesignalv1

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class InboxTest : AppTest() {
    /**
     * Gives the top edge of a node in root coordinates. A smaller value is higher on screen, which
     * is how newest-first order is checked.
     */
    private fun top(text: String) = node(text).fetchSemanticsNode().boundsInRoot.top

    @Test fun listsNewestFirstRefreshesAndOpensLinks() {
        start()
        pair()
        waitText("Yeni sipariş")

        sendToInbox("Site çöktü")
        compose.onNode(hasContentDescription("Yenile")).performClick()
        waitText("Site çöktü")
        assertTrue(top("Site çöktü") < top("Yeni sipariş"))

        sendToInbox("Stok bitti")
        // hasScrollToIndexAction finds the scrollable list. A downward swipe on it is the second
        // way the inbox reloads.
        compose.onNode(hasScrollToIndexAction()).performTouchInput { swipeDown() }
        waitText("Stok bitti")
        assertTrue(top("Stok bitti") < top("Site çöktü"))

        click("Yeni sipariş")
        // Clicking an item starts an ACTION_VIEW intent. Robolectric records the intent instead of
        // opening anything, and nextStartedActivity returns it.
        val opened = shadowOf(context as Application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://shop.example.test/orders/1042", opened.dataString)
    }
}
