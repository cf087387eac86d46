package com.fenrefen.mobilesignalv1

import org.junit.Test

class SitesTest : AppTest() {
    @Test fun runsActionsAndAsksBeforeThoseThatNeedConfirmation() {
        start()
        pair()
        tab("Siteler")
        waitText("Ana Sitem")

        click("Önbelleği Temizle")
        waitText("Önbelleği Temizle tamamlandı (Ana Sitem).", substring = true)

        click("Siteyi Bakıma Al ⚠")
        waitText("“Siteyi Bakıma Al” çalıştırılacak. Onaylıyor musunuz?")
        click("Vazgeç")
        gone("Onay")
        waitText("Önbelleği Temizle tamamlandı (Ana Sitem).", substring = true)

        click("Siteyi Bakıma Al ⚠")
        click("Çalıştır")
        waitText("Siteyi Bakıma Al tamamlandı (Ana Sitem).", substring = true)
    }
}
