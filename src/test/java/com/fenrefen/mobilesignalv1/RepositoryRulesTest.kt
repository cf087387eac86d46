package com.fenrefen.mobilesignalv1

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import com.fenrefen.mobilesignalv1.data.local.AppPrefs
import com.fenrefen.mobilesignalv1.data.local.dataStore
import com.fenrefen.mobilesignalv1.data.repository.Result
import com.fenrefen.mobilesignalv1.data.repository.SignalRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RepositoryRulesTest {
    private val context: Context get() = ApplicationProvider.getApplicationContext()
    private val repo get() = SignalRepository(context)

    @Before fun freshStore() = runBlocking { context.dataStore.edit { it.clear() }; Unit }

    @Test fun pairingNeedsASuccessAndAToken() = runBlocking {
        FakePanel("""{"status":"success","message":"Tamam"}""").use { panel ->
            repo.saveBaseUrl(panel.url)
            assertEquals(Result.Err("Tamam"), repo.pair("123456", "Telefon"))
            assertNull(repo.deviceToken())
            assertEquals("", repo.deviceName())
        }
    }

    @Test fun deviceCallsWithoutPairingSendNothing() = runBlocking {
        FakePanel("""{"status":"success"}""").use { panel ->
            repo.saveBaseUrl(panel.url)
            val err = Result.Err("Önce telefonu eşleştirin.")
            assertEquals(listOf(err, err, err), listOf(repo.inbox(), repo.ekran(), repo.eylemCalistir(3, true)))
            assertEquals(emptyList<String>(), panel.requests)
        }
    }

    @Test fun anActionAskingForConfirmationIsNotASuccess() = runBlocking {
        FakePanel("""{"status":"onay","message":"Emin misiniz?"}""", """{"status":true,"sonuc":"Bitti"}""").use { panel ->
            repo.saveBaseUrl(panel.url)
            AppPrefs(context).setDevice("tok", "Telefon")
            assertEquals(Result.Confirm("Emin misiniz?"), repo.eylemCalistir(3, false))
            assertEquals(Result.Ok("Bitti", ""), repo.eylemCalistir(3, true))
            assertEquals(listOf("0", "1"), panel.requests.map { it.substringAfter("onay=").take(1) })
        }
    }

    @Test fun serverAddressIsNormalisedAndPrefsHaveDefaults() = runBlocking {
        val prefs = AppPrefs(context)
        assertEquals(listOf(AppPrefs.DEFAULT_URL, true, 0), listOf(prefs.baseUrl(), prefs.notifyEnabled(), prefs.lastId()))
        repo.saveBaseUrl("  panel.example.test ")
        assertEquals("https://panel.example.test/", repo.getBaseUrl())
        repo.saveBaseUrl("http://127.0.0.1:8080/site")
        assertEquals("http://127.0.0.1:8080/site/", repo.getBaseUrl())
        prefs.setBaseUrl("   ")
        assertEquals(AppPrefs.DEFAULT_URL, prefs.baseUrl())
    }
}
