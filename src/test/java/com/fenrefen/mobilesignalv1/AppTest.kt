package com.fenrefen.mobilesignalv1

import android.content.Context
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
import com.fenrefen.mobilesignalv1.data.local.dataStore
import com.fenrefen.mobilesignalv1.data.remote.Network
import com.fenrefen.mobilesignalv1.data.repository.SignalRepository
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.PanelStub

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
        launch()
    }

    fun launch() { scenario = ActivityScenario.launch(MainActivity::class.java) }

    @After fun stop() { scenario?.close(); stub.stop() }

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
