/*
 * A pairing screen with two view models behind it. PanelViewModel, taken from viewModel() by
 * default, drives the server-address editor and its messages. DeviceViewModel holds the pairing
 * call, its loading flag and its messages. Each model's message gets its own MessageBar, so
 * messages from both can show at once, one above the other. The code and the device name stay
 * local until the Eşleştir button passes them to vm.pair.
 */
package com.fenrefen.mobilesignalv1.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.fenrefen.mobilesignalv1.ui.components.LoadingButton
import com.fenrefen.mobilesignalv1.ui.components.MessageBar
import com.fenrefen.mobilesignalv1.ui.components.SectionTitle
import com.fenrefen.mobilesignalv1.ui.viewmodel.DeviceViewModel
import com.fenrefen.mobilesignalv1.ui.viewmodel.PanelViewModel

/**
 * Shown until the phone is paired. Settings can't be reached before that, so the server address
 * is saved here too, through the same call Settings makes.
 */
@Composable
fun PairScreen(vm: DeviceViewModel, panel: PanelViewModel = viewModel()) {
    // The code starts empty on every new composition of this screen.
    var code by remember { mutableStateOf("") }
    // The name is seeded once from vm.deviceName. A later change to vm.deviceName doesn't
    // overwrite what the user typed, because remember keeps the first state.
    var name by remember { mutableStateOf(vm.deviceName) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text("Telefonu Eşleştir", style = MaterialTheme.typography.headlineSmall)
        MessageBar(panel.message, onClear = panel::clearMessage)
        // Panel messages come first and device messages second, so a server-address result shows
        // above a pairing result.
        MessageBar(vm.message, onClear = vm::clearMessage)

        SectionTitle("Sunucu")
        ServerAddressEditor(panel)

        SectionTitle("Eşleşme")
        Text("Sitedeki panelde gösterilen eşleşme kodunu girin.", style = MaterialTheme.typography.bodySmall)
        OutlinedTextField(
            value = code,
            onValueChange = { code = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Eşleşme kodu") },
            singleLine = true
        )
        OutlinedTextField(
            value = name,
            onValueChange = { name = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Cihaz adı") },
            singleLine = true
        )
        // Only the code must be non-blank. A blank device name is passed to pair unchanged.
        LoadingButton("Eşleştir", vm.loading, code.isNotBlank()) { vm.pair(code, name) }
    }
}
