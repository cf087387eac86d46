package com.fenrefen.mobilesignalv1

import org.junit.Test

class AuthTest : AppTest() {
    @Test fun registersThenSignsInAfterAWrongPassword() {
        start()
        pair()
        tab("Panel")
        click("Hesabım yok, üye ol")
        type("Kullanıcı adı", "mehmet")
        type("E-posta", "mehmet@example.test")
        type("Şifre", "parola1")
        type("Ad Soyad", "Mehmet Demir")
        click("Kayıt Ol")
        waitText("Kayıt tamam, giriş yapabilirsiniz.")

        // After the success message the form is back in sign-in mode. type clears each field
        // before typing, so leftover text can't mix in.
        type("Kullanıcı adı veya e-posta", "mehmet")
        type("Şifre", "yanlis")
        click("Giriş Yap")
        waitText("Kullanıcı adı veya şifre hatalı.")

        type("Şifre", "parola1")
        click("Giriş Yap")
        waitText("Hoş geldin, mehmet")
    }
}
