package com.fenrefen.mobilesignalv1

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.printToString
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.WorkManagerTestInitHelper
import com.fenrefen.mobilesignalv1.data.local.dataStore
import com.fenrefen.mobilesignalv1.data.remote.Network
import com.fenrefen.mobilesignalv1.data.repository.SignalRepository
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows
import stubs.PanelStub

/** Lets requests still on their way finish and their results reach the main thread. */
fun settle() = repeat(10) { Shadows.shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100) }

/** Titles of the system notifications the app has posted. */
fun notified(): List<String> = Shadows.shadowOf(ApplicationProvider.getApplicationContext<Context>()
    .getSystemService(NotificationManager::class.java))
    .allNotifications.map { it.extras.getCharSequence(Notification.EXTRA_TITLE).toString() }

/** Base of the job tests: the panel stand-in with stubs/seed.txt, the app pointed at it through its
 *  own server-address setting, and MainActivity started as a user would start it. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @get:Rule val compose = createEmptyComposeRule()
    val context: Context get() = ApplicationProvider.getApplicationContext()
    lateinit var stub: PanelStub
    var scenario: ActivityScenario<MainActivity>? = null

    fun start(seed: List<String> = File("stubs/seed.txt").readLines(), url: String? = null) {
        runBlocking {
            // Objects and the DataStore outlive a test in Robolectric's class loader: start afresh.
            context.dataStore.edit { it.clear() }
            Network.cookies(context).clear()
            stub = PanelStub.start(0, seed)
            SignalRepository(context).saveBaseUrl(url ?: stub.url())
        }
        // On a device the manifest's InitializationProvider starts WorkManager; Robolectric starts no
        // providers, so the test host does it.
        WorkManagerTestInitHelper.initializeTestWorkManager(context)
        launch()
    }

    fun launch() { scenario = ActivityScenario.launch(MainActivity::class.java) }

    @After fun stop() { scenario?.close(); if (::stub.isInitialized) stub.stop() }

    fun waitText(text: String, substring: Boolean = false) = try { compose.waitUntil(10_000) {
        compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
    } } catch (e: Throwable) { println(compose.onAllNodes(isRoot())[0].printToString()); throw e }

    fun gone(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty()
    }

    fun node(text: String): SemanticsNodeInteraction { waitText(text); return compose.onAllNodesWithText(text)[0] }

    fun click(text: String) { node(text).performClick() }

    fun tab(label: String) { compose.onNode(hasText(label) and isSelectable()).performClick() }

    fun type(label: String, value: String) {
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(label) and hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasText(label) and hasSetTextAction()).apply { performTextClearance(); if (value.isNotEmpty()) performTextInput(value) }
    }

    /** Waits for a condition no node shows, running the main looper, where the app's results land. */
    fun until(condition: () -> Boolean) = compose.waitUntil(10_000) { Shadows.shadowOf(Looper.getMainLooper()).idle(); condition() }

    /** Runs app code off the main thread and waits with the main looper running: DataStore runs an
     *  edit's transform in its caller's context, so an edit the app started on the main thread would
     *  otherwise hold up the block's own edits. */
    fun <T> io(block: suspend () -> T): T {
        val result = CoroutineScope(Dispatchers.IO).async { block() }
        until { result.isCompleted }
        return runBlocking { result.await() }
    }

    /** A new item reaches the member's inbox on the panel, sent as the Test tab sends it. */
    fun sendToInbox(title: String) = io {
        val repo = SignalRepository(context)
        repo.login("ayse", "gizli123")
        repo.notifyTest("site_hatasi", title, "")
    }

    /** Waits until the inbox shows the seeded item and the app has stored it as the last one seen, so
     *  closing the activity can't cancel that write. */
    fun inboxSeen() { waitText("Yeni sipariş"); until { io { SignalRepository(context).lastId() } != 0 } }

    fun pair() {
        type("Eşleşme kodu", "123-456")
        click("Eşleştir")
        waitText("Siteler")
    }

    fun signIn(user: String = "ayse", password: String = "gizli123") {
        tab("Panel")
        type("Kullanıcı adı veya e-posta", user)
        type("Şifre", password)
        click("Giriş Yap")
        waitText("Hoş geldin, $user")
    }
}
