package com.fenrefen.mobilesignalv1

import org.junit.Test

class StartTest : AppTest() {
    @Test fun opensOnPairingUntilPairedThenOnTheFourTabs() {
        start()
        waitText("Telefonu Eşleştir")
        pair()

        scenario!!.close()
        launch()
        listOf("Bildirimler", "Siteler", "Panel", "Ayarlar").forEach { waitText(it) }
        gone("Telefonu Eşleştir")
    }
}
