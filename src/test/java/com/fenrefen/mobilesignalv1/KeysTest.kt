/*
 * Covers the API key list for a signed-in member: copying an existing key, creating one and
 * copying it from the dialog, switching a key to passive, and deleting with both a refusal and a
 * confirmation.
 */
package com.fenrefen.mobilesignalv1

import android.content.ClipboardManager
import android.content.Context
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class KeysTest : AppTest() {
    /**
     * Reads the clipboard's first item on the activity's thread through onActivity. It is null
     * when the clipboard is empty.
     */
    private fun clip(): String? {
        var text: String? = null
        scenario!!.onActivity {
            text = (it.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip?.getItemAt(0)?.text?.toString()
        }
        return text
    }

    @Test fun createsCopiesTogglesAndDeletesKeys() {
        start()
        pair()
        signIn()
        waitText("Ana Sitem")

        click("Kopyala")
        // The copy may land later, so the test polls until the clipboard holds text starting with
        // ms_.
        until { clip()?.startsWith("ms_") == true }
        val existing = clip()!!

        type("Site adı", "Blog")
        click("Oluştur")
        waitText("API anahtarı oluşturuldu")
        // While the dialog is open there are two Kopyala buttons. hasAnyAncestor(isDialog()) picks
        // the one inside the dialog.
        compose.onNode(hasText("Kopyala") and hasAnyAncestor(isDialog())).performClick()
        gone("API anahtarı oluşturuldu")
        waitText("Blog")
        val created = clip()!!
        assertTrue(created.startsWith("ms_"))
        // A different value shows that the dialog copied the new key, not the one copied before.
        assertNotEquals(existing, created)

        click("Pasife Al")
        waitText("Pasif")
        waitText("Aktife Al")

        // Refusing with Hayır must close the question and keep Ana Sitem. Confirming with Evet
        // then removes Ana Sitem and leaves Blog.
        click("Sil")
        click("Hayır")
        gone("Anahtar silinsin mi?")
        waitText("Ana Sitem")
        click("Sil")
        click("Evet")
        gone("Ana Sitem")
        waitText("Blog")
    }
}
