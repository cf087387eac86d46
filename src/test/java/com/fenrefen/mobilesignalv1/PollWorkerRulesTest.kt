package com.fenrefen.mobilesignalv1

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import com.fenrefen.mobilesignalv1.data.local.AppPrefs
import com.fenrefen.mobilesignalv1.data.local.dataStore
import com.fenrefen.mobilesignalv1.data.repository.SignalRepository
import com.fenrefen.mobilesignalv1.push.SignalPollWorker
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PollWorkerRulesTest {
    private val context: Context get() = ApplicationProvider.getApplicationContext()
    private val prefs get() = AppPrefs(context)
    private val items = """{"status":"success","items":[
        {"id":9,"event":"ozel","title":"İkinci"},{"id":7,"event":"stok_uyarisi","title":"Birinci"}]}"""

    private fun poll() = runBlocking { TestListenableWorkerBuilder<SignalPollWorker>(context).build().doWork() }

    @Before fun freshStore() = runBlocking { context.dataStore.edit { it.clear() }; Unit }

    @Test fun newItemsAreShownOldestFirstBeforeTheCursorMoves() = FakePanel(items, """{"status":"error"}""").use { panel ->
        runBlocking {
            SignalRepository(context).saveBaseUrl(panel.url)
            prefs.setDevice("tok", "Telefon")
            prefs.setLastId(5)
        }
        assertEquals(ListenableWorker.Result.success(), poll())
        assertEquals(listOf("[Stok Uyarısı] Birinci", "[Özel Olay] İkinci"), notified())
        assertEquals(9, runBlocking { prefs.lastId() })
        assertEquals("5", panel.requests[0].substringAfter("since_id=").substringBefore('&'))

        assertEquals(ListenableWorker.Result.retry(), poll())
        assertEquals(9, runBlocking { prefs.lastId() })
    }

    @Test fun nothingIsShownUnpairedOrWithNotificationsOff() = FakePanel(items).use { panel ->
        runBlocking { SignalRepository(context).saveBaseUrl(panel.url) }
        assertEquals(ListenableWorker.Result.success(), poll())
        runBlocking { prefs.setDevice("tok", "Telefon"); prefs.setNotifyEnabled(false) }
        assertEquals(ListenableWorker.Result.success(), poll())
        assertEquals(emptyList<String>(), notified())
        assertEquals(emptyList<String>(), panel.requests)
        assertEquals(0, runBlocking { prefs.lastId() })
    }
}
