/*
 * Checks that a wrong pairing code shows the panel's error and stays on the pairing screen. The
 * right code opens the tabs and stores a device token and the typed device name.
 */
package com.fenrefen.mobilesignalv1

import com.fenrefen.mobilesignalv1.data.repository.SignalRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test

class PairTest : AppTest() {
    @Test fun wrongCodeStaysOnTheScreenAndTheRightCodeOpensTheTabs() {
        start()
        type("Eşleşme kodu", "999-999")
        click("Eşleştir")
        waitText("Eşleşme kodu geçersiz veya kullanılmış.")
        waitText("Telefonu Eşleştir")

        // The name is typed before pair() so the stored name can be checked against it afterwards.
        type("Cihaz adı", "Test Telefonu")
        pair()
        val repo = SignalRepository(context)
        // Repository reads go through io, so they run off the main thread while the main looper
        // keeps going.
        assertNotNull(io { repo.deviceToken() })
        assertEquals("Test Telefonu", io { repo.deviceName() })
    }
}
