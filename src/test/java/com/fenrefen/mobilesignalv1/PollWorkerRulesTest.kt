package com.fenrefen.mobilesignalv1

import android.app.Notification
import android.app.NotificationManager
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
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PollWorkerRulesTest {
    private val context: Context get() = ApplicationProvider.getApplicationContext()
    private val prefs get() = AppPrefs(context)
    private val items = """{"status":"success","items":[
        {"id":9,"event":"ozel","title":"İkinci"},{"id":7,"event":"stok_uyarisi","title":"Birinci"}]}"""

    private fun poll() = runBlocking { TestListenableWorkerBuilder<SignalPollWorker>(context).build().doWork() }
    private fun shown() = shadowOf(context.getSystemService(NotificationManager::class.java))
        .allNotifications.map { it.extras.getCharSequence(Notification.EXTRA_TITLE).toString() }

    @Before fun freshStore() = runBlocking { context.dataStore.edit { it.clear() }; Unit }

    @Test fun newItemsAreShownOldestFirstBeforeTheCursorMoves() = FakePanel(items, """{"status":"error"}""").use { panel ->
        runBlocking {
            SignalRepository(context).saveBaseUrl(panel.url)
            prefs.setDevice("tok", "Telefon")
            prefs.setLastId(5)
        }
        assertEquals(ListenableWorker.Result.success(), poll())
        assertEquals(listOf("[Stok Uyarısı] Birinci", "[Özel Olay] İkinci"), shown())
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
        assertEquals(emptyList<String>(), shown())
        assertEquals(emptyList<String>(), panel.requests)
        assertEquals(0, runBlocking { prefs.lastId() })
    }
}
