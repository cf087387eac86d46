/*
 * Shows the inbox entries held by a DeviceViewModel as a pull-to-refresh list of cards, reading
 * vm.inbox, vm.loading and vm.message each time it recomposes. On first composition it refreshes
 * the inbox and starts foreground polling. Pulling down and tapping the header icon both call
 * refreshInbox as well. Tapping a card hands its url to the system through an ACTION_VIEW intent.
 */
package com.fenrefen.mobilesignalv1.ui.screens

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.fenrefen.mobilesignalv1.data.model.InboxItem
import com.fenrefen.mobilesignalv1.ui.components.EventChip
import com.fenrefen.mobilesignalv1.ui.components.MessageBar
import com.fenrefen.mobilesignalv1.ui.viewmodel.DeviceViewModel

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun InboxScreen(vm: DeviceViewModel) {
    val ctx = LocalContext.current
    // Keyed on Unit, so the effect runs once when the screen enters composition rather than on
    // every recomposition. Leaving the screen and coming back runs it again.
    LaunchedEffect(Unit) {
        vm.refreshInbox()
        vm.startForegroundPoll()
    }

    // The indicator follows vm.loading, so it also shows for refreshes started by the header
    // button or the first load, not only for pulls.
    PullToRefreshBox(
        isRefreshing = vm.loading,
        onRefresh = { vm.refreshInbox() },
        modifier = Modifier.fillMaxSize(),
    ) {
        Column(modifier = Modifier.fillMaxSize().padding(16.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                Text("Bildirimler", style = MaterialTheme.typography.headlineSmall)
                IconButton(onClick = { vm.refreshInbox() }) {
                    Icon(Icons.Default.Refresh, contentDescription = "Yenile")
                }
            }
            MessageBar(vm.message, onClear = vm::clearMessage)
            Spacer(Modifier.height(4.dp))

            // The hint waits until loading ends, so an empty list during the first fetch shows the
            // refresh indicator instead of the "no notifications" text.
            if (vm.inbox.isEmpty() && !vm.loading) {
                Text(
                    "Henüz bildirim yok. Sitenizden test bildirimi gönderin veya aşağı çekip yenileyin.",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }

            LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Keying rows by id keeps each card's identity when refreshes insert or reorder
                // entries. LazyColumn rejects duplicate keys, so ids in vm.inbox must be unique.
                items(vm.inbox, key = { it.id }) { row ->
                    InboxCard(
                        item = row,
                        onOpen = {
                            if (row.url.isNotBlank()) {
                                // Links that no app can open are ignored
                                try {
                                    // Uri.parse does not validate the string, so a malformed url
                                    // only fails here, and the surrounding catch absorbs that
                                    // failure.
                                    ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(row.url)))
                                } catch (_: Exception) {}
                            }
                        },
                    )
                }
            }
        }
    }
}

@Composable
private fun InboxCard(item: InboxItem, onOpen: () -> Unit) {
    // The whole card is the tap target. For an item with a blank url the tap does nothing.
    Card(
        onClick = onOpen,
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant),
        modifier = Modifier.fillMaxWidth(),
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            EventChip(item.event)
            Spacer(Modifier.height(4.dp))
            Text(item.title, style = MaterialTheme.typography.titleSmall)
            // A blank message is dropped entirely rather than leaving an empty text line under the
            // title.
            if (item.message.isNotBlank()) {
                Text(item.message, style = MaterialTheme.typography.bodyMedium)
            }
            Spacer(Modifier.height(4.dp))
            // The footer prints the values verbatim: id 42 shows as "#42 • " followed by createdAt
            // exactly as stored, with no date formatting.
            Text(
                "#${item.id} • ${item.createdAt}",
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}
