/*
 * Holds fixed Turkish UI text as stored composable lambdas, each rendering one Text, so panel
 * tabs, buttons, dialogs, placeholders and list rows can pass them straight into content slots
 * instead of building inline lambdas at each call site.
 */
package com.fenrefen.mobilesignalv1.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Shared composable lambdas (labels and texts) used by PanelScreen.
internal object PanelScreenLabels {

    /**
     * Tab titles take no receiver, matching slots typed as plain composable functions.
     */
    val keysTabTitle: @Composable () -> Unit = {
        Text(text = "Anahtarlar")
    }

    val rulesTabTitle: @Composable () -> Unit = {
        Text(text = "Kurallar")
    }

    val testTabTitle: @Composable () -> Unit = {
        Text(text = "Test")
    }

    /**
     * The RowScope receiver matches Material3 button content slots, which run inside a Row.
     */
    val copyCreatedKeyButtonLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Kopyala")
    }

    val closeButtonLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Kapat")
    }

    val keyCreatedTitle: @Composable () -> Unit = {
        Text(text = "Anahtar oluşturuldu")
    }

    val keyNamePlaceholder: @Composable () -> Unit = {
        Text(text = "Örn: Ana sitem")
    }

    val createButtonLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Oluştur")
    }

    /**
     * The LazyItemScope receiver lets this be passed directly as a lazy list item body; the muted
     * onSurfaceVariant color comes from the current theme when composed.
     */
    val noKeysItem: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "Henüz anahtar yok.",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }

    val copyKeyButtonLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Kopyala")
    }

    val deleteKeyButtonLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Tam Sil")
    }

    val confirmDeleteButtonLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Evet, sil")
    }

    val cancelButtonLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Vazgeç")
    }

    val deleteConfirmTitle: @Composable () -> Unit = {
        Text(text = "Tamamen silinsin mi?")
    }

    /**
     * Small body style plus the muted color keeps this hint visually secondary.
     */
    val disabledEventsHintItem: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "Kapalı olaya bildirim gitmez (kuyruk şişmez). Test gönderimleri her zaman iletilir.",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }

    /**
     * This and the next two labels take no receiver, like the tab titles.
     */
    val eventLabel: @Composable () -> Unit = {
        Text(text = "Olay")
    }

    val titleLabel: @Composable () -> Unit = {
        Text(text = "Başlık")
    }

    val messageLabel: @Composable () -> Unit = {
        Text(text = "Mesaj")
    }
}
