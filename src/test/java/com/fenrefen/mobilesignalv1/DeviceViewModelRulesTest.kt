/*
 * Drives DeviceViewModel's confirmation flow against FakePanel, which answers success to
 * everything. An action marked onayIste is held in confirmAction instead of being sent. Cancelling
 * clears it and sends no request. Confirming sends ms_eylem_calistir with onay=1.
 */
package com.fenrefen.mobilesignalv1

import android.app.Application
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import com.fenrefen.mobilesignalv1.data.local.AppPrefs
import com.fenrefen.mobilesignalv1.data.local.dataStore
import com.fenrefen.mobilesignalv1.data.repository.SignalRepository
import com.fenrefen.mobilesignalv1.ui.viewmodel.DeviceViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeviceViewModelRulesTest {
    @Test fun anActionNeedingConfirmationWaitsAndACancelSendsNothing() = FakePanel("""{"status":"success"}""").use { panel ->
        val app = ApplicationProvider.getApplicationContext<Application>()
        // These steps clear stored settings, point the app at the fake server and store a device
        // token and name, so the new view model acts as an already paired phone.
        runBlocking {
            app.dataStore.edit { it.clear() }
            SignalRepository(app).saveBaseUrl(panel.url)
            AppPrefs(app).setDevice("tok", "Telefon")
        }
        val vm = DeviceViewModel(app)
        // settle lets any requests the view model makes at start finish. before then counts them,
        // so only the requests made after this point are checked.
        settle()
        val before = panel.requests.size

        vm.runAction(3, "Bakım", onayIste = true)
        assertEquals(3 to "Bakım", vm.confirmAction)
        vm.confirmAndRun(false)
        settle()
        assertNull(vm.confirmAction)
        // An unchanged count shows that the cancel reached the server with nothing.
        assertEquals(before, panel.requests.size)

        vm.runAction(3, "Bakım", onayIste = true)
        vm.confirmAndRun(true)
        settle()
        // requests[before] is the first request after the baseline. FakePanel stores URL-decoded
        // bodies, so plain substring cuts find the action and onay values.
        assertEquals("ms_eylem_calistir", panel.requests[before].substringAfter("action=").substringBefore('&'))
        assertEquals("1", panel.requests[before].substringAfter("onay=").take(1))
    }
}
