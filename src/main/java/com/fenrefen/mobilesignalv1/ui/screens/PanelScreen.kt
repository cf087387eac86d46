/*
 * Renders the member panel through one shared PanelViewModel: it reads the view model's member,
 * keys, rules, loading, message and lastCreatedKey state and calls its methods. Without a member
 * it shows the auth screen, whose callback loads the panel. With a member it loads the panel once
 * and shows a greeting, a message bar and three tabs for API keys, event rules and a test send. A
 * dialog over every tab shows a newly created key until that key is cleared. KeyCard draws one key
 * with copy, toggle and delete actions, and asks for confirmation before deleting.
 */
package com.fenrefen.mobilesignalv1.ui.screens

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.fenrefen.mobilesignalv1.data.model.ApiKeyItem
import com.fenrefen.mobilesignalv1.data.model.SignalEvents
import com.fenrefen.mobilesignalv1.ui.components.LoadingButton
import com.fenrefen.mobilesignalv1.ui.components.MessageBar
import com.fenrefen.mobilesignalv1.ui.components.SectionTitle
import com.fenrefen.mobilesignalv1.ui.viewmodel.PanelViewModel

@Composable
fun PanelScreen(vm: PanelViewModel) {
	val member = vm.member
	// The early return means the tab state and the load effect below exist only once a member is
	// present, so signing in does not start a second load from here.
	if (member == null) {
		AuthScreen(vm) { vm.loadPanel() }
		return
	}

	// The selected tab is kept across recompositions but starts again at 0, the keys tab, whenever
	// the panel enters composition anew.
	val tab = remember { mutableIntStateOf(0) }
	// The key is Unit, so the load runs once each time the panel enters composition, and switching
	// tabs does not reload it.
	LaunchedEffect(Unit) { vm.loadPanel() }

	Column(
		Modifier
			.fillMaxSize()
			.padding(16.dp),
		verticalArrangement = Arrangement.Top,
		horizontalAlignment = Alignment.Start,
	) {
		Text(
			"Hoş geldin, ${member.username.orEmpty()}",
			style = MaterialTheme.typography.headlineSmall,
		)
		MessageBar(vm.message) { vm.clearMessage() }

		TabRow(selectedTabIndex = tab.intValue) {
			Tab(selected = tab.intValue == 0, onClick = { tab.intValue = 0 }, text = { Text("Anahtarlar") })
			Tab(selected = tab.intValue == 1, onClick = { tab.intValue = 1 }, text = { Text("Kurallar") })
			Tab(selected = tab.intValue == 2, onClick = { tab.intValue = 2 }, text = { Text("Test") })
		}
		Spacer(Modifier.height(8.dp))

		// The indexes 0 to 2 match the order of the Tab calls above; any other value would show no
		// tab content.
		when (tab.intValue) {
			0 -> KeysTab(vm)
			1 -> RulesTab(vm)
			2 -> TestTab(vm)
		}
	}

	// The dialog is outside the Column, so it shows over whichever tab is selected, and it stays
	// open for as long as lastCreatedKey is non-null.
	val created = vm.lastCreatedKey
	if (created != null) {
		val context = LocalContext.current
		// Both buttons end by calling clearCreatedKey, which closes the dialog; Copy first puts
		// the key on the primary clip with the label "api_key".
		AlertDialog(
			onDismissRequest = PanelScreenClearCreatedKey(vm),
			title = { Text("API anahtarı oluşturuldu") },
			text = {
				Text("Bu anahtar bir kez gösterilir, hemen kopyalayıp sitenize ekleyin:\n\n$created")
			},
			confirmButton = {
				Button(onClick = {
					val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
					cm.setPrimaryClip(ClipData.newPlainText("api_key", created))
					vm.clearCreatedKey()
				}) { Text("Kopyala") }
			},
			dismissButton = {
				TextButton(onClick = { vm.clearCreatedKey() }) { Text("Kapat") }
			},
		)
	}
}

@Composable
private fun KeysTab(vm: PanelViewModel) {
	val context = LocalContext.current
	// The button passes this text to createKey exactly as typed, even when blank, and empties the
	// field at once without waiting for the result.
	val newName = remember { mutableStateOf("") }
	LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
		item {
			SectionTitle("Yeni API anahtarı (her siteye ayrı)")
			Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
				OutlinedTextField(
					newName.value,
					{ newName.value = it },
					modifier = Modifier.weight(1f),
					label = { Text("Site adı") },
					singleLine = true,
				)
				// The button is disabled while vm.loading is true, so a second create cannot start
				// during a running request.
				Button(
					onClick = {
						vm.createKey(newName.value)
						newName.value = ""
					},
					enabled = !vm.loading,
				) { Text("Oluştur") }
			}
			Spacer(Modifier.height(4.dp))
		}
		items(
			vm.keys.size,
			key = KeysTabItemsKey({ it.id }, vm.keys),
			contentType = KeysTabItemsContentType(KeysTabItemsNullContentType, vm.keys),
		) { index -> KeysTabItemContent(vm.keys, context, vm)(this, index) }
		// The placeholder appears only after loading has finished, so an empty list during the
		// first load shows nothing.
		if (vm.keys.isEmpty() && !vm.loading) {
			item {
				Text("Henüz anahtar yok")
			}
		}
	}
}

@Composable
internal fun KeyCard(
	item: ApiKeyItem,
	onReveal: (Int) -> Unit,
	onToggle: () -> Unit,
	onDelete: () -> Unit,
) {
	// Each card has its own confirmation flag, so opening the delete dialog on one card does not
	// open it on any other.
	val askPurge = remember { mutableStateOf(false) }
	Card(
		Modifier.fillMaxWidth(),
		colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant),
	) {
		Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
			Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
				Text(item.name, modifier = Modifier.weight(1f), style = MaterialTheme.typography.titleSmall)
				// Only durum == 1 counts as active; any other value, for example 0 or 2, shows the
				// passive label and the activate action.
				Text(
					if (item.durum == 1) "Aktif" else "Pasif",
					color = if (item.durum == 1) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant,
					style = MaterialTheme.typography.labelMedium,
				)
			}
			// The card shows only the masked key; a copy goes through onReveal with the item's id.
			Text(item.masked, style = MaterialTheme.typography.bodySmall)
			Row(
				Modifier.padding(top = 8.dp),
				horizontalArrangement = Arrangement.spacedBy(8.dp),
				verticalAlignment = Alignment.Top,
			) {
				OutlinedButton(onClick = { onReveal(item.id) }) { Text("Kopyala") }
				OutlinedButton(onClick = onToggle) { Text(if (item.durum == 1) "Pasife Al" else "Aktife Al") }
				OutlinedButton(onClick = { askPurge.value = true }) { Text("Sil") }
			}
		}
	}
	// onDelete runs only from the confirm button, after the flag is cleared, so the dialog closes
	// before the delete starts.
	if (askPurge.value) {
		AlertDialog(
			onDismissRequest = { askPurge.value = false },
			title = { Text("Anahtar silinsin mi?") },
			text = {
				Text(
					"“${item.name}” geri alınamaz. Bağlı butonlar da silinir.",
				)
			},
			confirmButton = {
				Button(onClick = {
					askPurge.value = false
					onDelete()
				}) { Text("Evet") }
			},
			dismissButton = {
				TextButton(onClick = { askPurge.value = false }) { Text("Hayır") }
			},
		)
	}
}

@Composable
private fun RulesTab(vm: PanelViewModel) {
	LazyColumn(verticalArrangement = Arrangement.spacedBy(4.dp)) {
		item { Text("Kurallar") }
		item(content = PanelScreenLabels.disabledEventsHintItem)
		items(
			SignalEvents.ALL.size,
			key = RulesTabItemsKey({ it }, SignalEvents.ALL),
			contentType = RulesTabItemsContentType(RulesTabItemsNullContentType, SignalEvents.ALL),
		) { index ->
			val event = SignalEvents.ALL[index]
			Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
				Text(SignalEvents.title(event), Modifier.weight(1f))
				// An event with no entry in rules counts as enabled, so an empty rules map shows
				// every switch on.
				Switch(checked = vm.rules[event] ?: true, onCheckedChange = RulesTabSaveRule(event, vm))
			}
		}
	}
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun TestTab(vm: PanelViewModel) {
	// The fields start with sample values; testEvent holds the event key, while the field below
	// shows its title from SignalEvents.title.
	val testEvent = remember { mutableStateOf("urun_satisi") }
	val testValue = remember { mutableStateOf("Satış — ₺1.299") }
	val testText = remember { mutableStateOf("Kablosuz Kulaklık (Sipariş #1042)") }
	val dropOpen = remember { mutableStateOf(false) }

	Column(verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start) {
		Text(
			"Kurala takılmadan cebinize düşer.",
			style = MaterialTheme.typography.bodySmall,
		)
		ExposedDropdownMenuBox(
			expanded = dropOpen.value,
			onExpandedChange = { dropOpen.value = !dropOpen.value },
		) {
			// The field is read-only and ignores typed input, so the event can change only through
			// a menu item.
			OutlinedTextField(
				value = SignalEvents.title(testEvent.value),
				onValueChange = {},
				modifier = Modifier
					.menuAnchor()
					.fillMaxWidth(),
				readOnly = true,
				label = { Text("Olay") },
				trailingIcon = {
					ExposedDropdownMenuDefaults.TrailingIcon(expanded = dropOpen.value)
				},
			)
			ExposedDropdownMenu(
				expanded = dropOpen.value,
				onDismissRequest = { dropOpen.value = false },
			) {
				// Choosing an item stores that event's key and closes the menu in the same click.
				SignalEvents.ALL.forEach { e ->
					DropdownMenuItem(
						text = { Text(SignalEvents.title(e)) },
						onClick = {
							testEvent.value = e
							dropOpen.value = false
						},
					)
				}
			}
		}
		OutlinedTextField(
			testValue.value,
			{ testValue.value = it },
			modifier = Modifier.fillMaxWidth(),
			label = { Text("Başlık") },
			singleLine = true,
		)
		OutlinedTextField(
			testText.value,
			{ testText.value = it },
			modifier = Modifier.fillMaxWidth(),
			label = { Text("Açıklama") },
		)
		// The third argument is true only when the title has a character other than whitespace, so
		// "   " gives false; the description may stay empty.
		LoadingButton(
			"Test Gönder",
			vm.loading,
			testValue.value.isNotBlank(),
		) {
			// The current event key, title and description are sent as they stand, and the form
			// keeps its values after sending.
			vm.sendTest(testEvent.value, testValue.value, testText.value)
		}
	}
}
