/*
 * Shows the user's sites as cards of tappable action chips, read from DeviceViewModel state that
 * is refreshed when the screen opens. Taps are handed to the view model through runAction along
 * with the button's id, title and confirmation flag. While the view model holds a pending
 * confirmAction, a dialog asks the user to confirm. The dialog then reports the choice back
 * through confirmAndRun.
 */
package com.fenrefen.mobilesignalv1.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.AssistChip
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.fenrefen.mobilesignalv1.data.model.ActionButton
import com.fenrefen.mobilesignalv1.data.model.SiteRecord
import com.fenrefen.mobilesignalv1.ui.components.MessageBar
import com.fenrefen.mobilesignalv1.ui.components.SectionTitle
import com.fenrefen.mobilesignalv1.ui.viewmodel.DeviceViewModel

@Composable
fun EkranScreen(vm: DeviceViewModel) {
    // Keyed on Unit, so the refresh runs once each time the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) { vm.refreshEkran() }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp)
    ) {
        Text("Sitelerim", style = MaterialTheme.typography.headlineSmall)
        MessageBar(vm.message, onClear = vm::clearMessage)

        // The loading check keeps the empty hint hidden while a refresh is still running, so it
        // shows only after loading ends with no sites.
        if (vm.ekran.isEmpty() && !vm.loading) {
            Text(
                "Buton yok. Sitede Panel → Eylem Butonları'ndan ekleyin.",
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }

        LazyColumn(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // Keys must be unique across sites, because LazyColumn rejects duplicate keys.
            items(vm.ekran, key = { it.apiKeyId }) { site ->
                SiteCard(site) { b ->
                    vm.runAction(b.id, b.baslik, b.onayIste)
                }
            }
        }
    }

    // Only the second component, the title, is used. Dismissing the dialog and pressing the cancel
    // button both call confirmAndRun(false), so no path closes it without reporting a choice.
    vm.confirmAction?.let { (_, title) ->
        AlertDialog(
            onDismissRequest = { vm.confirmAndRun(false) },
            confirmButton = { Button(onClick = { vm.confirmAndRun(true) }) { Text("Çalıştır") } },
            dismissButton = { TextButton(onClick = { vm.confirmAndRun(false) }) { Text("Vazgeç") } },
            title = { Text("Onay") },
            text = { Text("“$title” çalıştırılacak. Onaylıyor musunuz?") }
        )
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun SiteCard(site: SiteRecord, onRun: (ActionButton) -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
    ) {
        Column(Modifier.padding(12.dp)) {
            // A blank name, such as only spaces, falls back to the "Genel" heading.
            SectionTitle(site.ad.ifBlank { "Genel" })
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Each chip passes its own button to onRun, so the caller decides whether to
                // confirm. Buttons that need confirmation get a trailing warning mark in their
                // label.
                site.butonlar.forEach { b ->
                    AssistChip(
                        onClick = { onRun(b) },
                        colors = AssistChipDefaults.assistChipColors(labelColor = renkColor(b.renk)),
                        label = { Text(b.baslik + if (b.onayIste) " ⚠" else "") }
                    )
                }
            }
            // This message appears in place of the chip row, which stays empty when the site has
            // no buttons.
            if (site.butonlar.isEmpty()) {
                Text("Bu kayda ait buton yok.", style = MaterialTheme.typography.bodySmall)
            }
        }
    }
    // The spacer is emitted after the card rather than inside it, so it belongs to the caller's
    // layout.
    Spacer(Modifier.height(2.dp))
}

// Maps a button colour name to its display colour.
@Composable
private fun renkColor(renk: String): Color = when (renk) {
    "success" -> Color(0xFF2E7D32)
    "danger" -> Color(0xFFC62828)
    "info" -> Color(0xFF0277BD)
    "warning" -> Color(0xFFEF6C00)
    else -> Color.Unspecified
}
