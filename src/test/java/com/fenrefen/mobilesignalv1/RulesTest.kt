package com.fenrefen.mobilesignalv1

import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.performClick
import com.fenrefen.mobilesignalv1.data.remote.Network
import org.junit.Test

class RulesTest : AppTest() {
    private fun firstSwitch() = compose.onAllNodes(isToggleable())[0]

    @Test fun aSwitchIsSavedAndPutBackWhenTheServerRefuses() {
        start()
        pair()
        signIn()
        tab("Kurallar")
        waitText("Site Hatası")
        waitText("Kapalı olaya bildirim gitmez (kuyruk şişmez). Test gönderimleri her zaman iletilir.")

        firstSwitch().performClick()
        waitText("Kural kaydedildi.")
        firstSwitch().assertIsOff()

        // The session is gone, so the panel refuses the next change.
        Network.cookies(context).clear()
        firstSwitch().performClick()
        waitText("Giriş gerekli.")
        firstSwitch().assertIsOff()
        compose.onAllNodes(isToggleable())[1].performClick()
        settle()
        compose.onAllNodes(isToggleable())[1].assertIsOn()
    }
}
