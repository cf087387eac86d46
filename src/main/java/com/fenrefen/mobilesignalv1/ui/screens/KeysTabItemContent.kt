/*
 * Builds a KeyCard for one key in a lazy list, looked up by index. Its reveal, toggle and delete
 * callbacks go to PanelViewModel, and a revealed full key is copied to the clipboard.
 */
package com.fenrefen.mobilesignalv1.ui.screens

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.fenrefen.mobilesignalv1.data.model.ApiKeyItem
import com.fenrefen.mobilesignalv1.ui.viewmodel.PanelViewModel

// KeysTab listesindeki her anahtar için KeyCard içeriği.
internal class KeysTabItemContent(
    private val items: List<ApiKeyItem>,
    private val ctx: Context,
    private val vm: PanelViewModel,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The index must lie within items, or List.get throws.
        val k = items[index]
        // Toggle sends the opposite of the current state: durum 1 sends false, and any other durum
        // value sends true.
        KeyCard(
            item = k,
            onReveal = { id ->
                // Açılan tam anahtar panoya kopyalanır.
                vm.revealKey(id) { full ->
                    val cm = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    cm.setPrimaryClip(ClipData.newPlainText("api_key", full))
                }
            },
            onToggle = { vm.toggleKey(k.id, k.durum != 1) },
            onDelete = { vm.purgeKey(k.id) },
        )
    }
}
