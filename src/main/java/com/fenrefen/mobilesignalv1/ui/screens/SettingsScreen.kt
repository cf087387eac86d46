/*
 * Builds the settings screen as one scrolling column that reads its state from two view models and
 * sends every user action back to them. It has four sections: a server address editor, a
 * phone-notification switch, the device pairing status with an unpair button, and the signed-in
 * member with a logout button. Nothing here holds settings state of its own. The one exception is
 * the address editor, which keeps a local draft until it is saved.
 */
package com.fenrefen.mobilesignalv1.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.fenrefen.mobilesignalv1.ui.components.MessageBar
import com.fenrefen.mobilesignalv1.ui.components.SectionTitle
import com.fenrefen.mobilesignalv1.ui.viewmodel.DeviceViewModel
import com.fenrefen.mobilesignalv1.ui.viewmodel.PanelViewModel

/**
 * The caller's onUnpaired runs right after device.unpair() in the same click. The default is a
 * no-op, so callers that don't need to react can omit it.
 */
@Composable
fun SettingsScreen(panel: PanelViewModel, device: DeviceViewModel, onUnpaired: () -> Unit = {}) {
    // Padding is applied before verticalScroll, so the 16 dp inset stays fixed around the
    // scrolling area rather than scrolling with the content.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text("Ayarlar", style = MaterialTheme.typography.headlineSmall)
        // Each view model has its own message bar, and each bar is cleared only through its own
        // view model's clearMessage.
        MessageBar(panel.message, onClear = panel::clearMessage)
        MessageBar(device.message, onClear = device::clearMessage)

        SectionTitle("Sunucu")
        Card(modifier = Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)) {
            Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text("Site adresiniz (örn: https://mobilesignal.test/). Emülatörden .test alanına erişim için hosts yönlendirmesi gerekir.",
                    style = MaterialTheme.typography.bodySmall)
                ServerAddressEditor(panel)
            }
        }

        SectionTitle("Bildirimler")
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text("Telefon bildirimleri", modifier = Modifier.weight(1f))
            // The switch shows panel.notifyEnabled and only reports the new value to setNotify. It
            // visibly flips only once the view model updates that value.
            Switch(checked = panel.notifyEnabled, onCheckedChange = panel::setNotify)
        }
        Text("Açıkken yeni uyarılar sistem bildirimi olarak düşer (ön yüz 20 sn, arka plan 15 dk yoklama).",
            color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)

        SectionTitle("Cihaz")
        // paired is compared to true because it is nullable, so both null and false show as
        // unpaired.
        Text("Durum: ${if (device.paired == true) "Eşleşmiş (${device.deviceName})" else "Eşleşmemiş"}")
        if (device.paired == true) {
            OutlinedButton(onClick = { device.unpair(); onUnpaired() }) { Text("Cihaz eşleşmesini kaldır") }
        }

        SectionTitle("Hesap")
        // A null member shows the fallback text, and the logout button below appears only when a
        // member is present.
        Text("Üye: ${panel.member?.username ?: "Giriş yapılmadı"}")
        if (panel.member != null) {
            OutlinedButton(onClick = { panel.logout() }) { Text("Çıkış Yap") }
        }

        Spacer(Modifier.height(8.dp))
        Card(modifier = Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)) {}
    }
}

/** The server address field and its save button; the pairing screen shows them too. */
@Composable
internal fun ServerAddressEditor(panel: PanelViewModel) {
    // Editable copy of the base URL, reset whenever the stored value changes.
    var baseUrl by remember(panel.baseUrl) { mutableStateOf(panel.baseUrl) }
    // Typing changes only the local draft. The panel is not updated until the button is pressed.
    OutlinedTextField(
        value = baseUrl,
        onValueChange = { baseUrl = it },
        modifier = Modifier.fillMaxWidth(),
        label = { Text("Paneli sunucu adresi") },
        singleLine = true
    )
    // Saves the draft exactly as typed, with no trimming or validation here.
    Button(onClick = { panel.saveBaseUrl(baseUrl) }) { Text("Kaydet") }
}
