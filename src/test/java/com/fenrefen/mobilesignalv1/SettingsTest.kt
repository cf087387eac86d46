package com.fenrefen.mobilesignalv1

import androidx.compose.ui.test.isOff
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.performClick
import com.fenrefen.mobilesignalv1.data.repository.SignalRepository
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test

class SettingsTest : AppTest() {
    @Test fun savesTheAddressTurnsNotificationsOffAndUnpairs() {
        start()
        pair()
        signIn()
        tab("Ayarlar")
        waitText("Üye: ayse")

        type("Paneli sunucu adresi", stub.url().removeSuffix("/"))
        click("Kaydet")
        waitText("Sunucu adresi kaydedildi: ${stub.url()}")
        waitText("Üye: Giriş yapılmadı")

        compose.onNode(isToggleable()).performClick()
        compose.waitUntil(10_000) { compose.onAllNodes(isToggleable() and isOff()).fetchSemanticsNodes().isNotEmpty() }
        assertFalse(io { SignalRepository(context).notifyEnabled() })

        click("Cihaz eşleşmesini kaldır")
        waitText("Telefonu Eşleştir")
        assertNull(io { SignalRepository(context).deviceToken() })
    }
}
