package com.fenrefen.mobilesignalv1

import androidx.compose.ui.test.assertIsNotEnabled
import org.junit.Test

class TestSendTest : AppTest() {
    @Test fun aTestSendNeedsATitleAndReachesTheInbox() {
        start()
        pair()
        signIn()
        click("Test")
        type("Başlık", "")
        node("Test Gönder").assertIsNotEnabled()

        type("Başlık", "Deneme bildirimi")
        click("Test Gönder")
        waitText("Test bildirimi gönderildi.")
        tab("Bildirimler")
        waitText("Deneme bildirimi")
    }
}
