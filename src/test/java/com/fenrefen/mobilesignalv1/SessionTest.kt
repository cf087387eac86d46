package com.fenrefen.mobilesignalv1

import com.fenrefen.mobilesignalv1.data.remote.Network
import org.junit.Test

class SessionTest : AppTest() {
    @Test fun theServerSessionOutlivesARestartUntilSignOut() {
        start()
        pair()
        signIn()
        waitText("Ana Sitem")

        // A new process: the cookie jar is read back from its preferences.
        scenario!!.close()
        Network::class.java.getDeclaredField("jar").apply { isAccessible = true }.set(Network, null)
        Network.resetBase()
        launch()
        tab("Panel")
        waitText("Hoş geldin, ayse")
        waitText("Ana Sitem")

        tab("Ayarlar")
        click("Çıkış Yap")
        waitText("Üye: Giriş yapılmadı")
        tab("Panel")
        waitText("Panele Giriş")
    }
}
