/*
 * Small shared Compose pieces that the screens build on: a message card that can be closed, a
 * section heading, an event tag, and a full-width button with a loading state. They hold no state
 * of their own. Callers pass in the message, the flags and the callbacks, so closing a message or
 * ending a load changes the caller's state, and that change recomposes these pieces. EventChip
 * turns the raw event code into its visible title through SignalEvents.title.
 */
package com.fenrefen.mobilesignalv1.ui.components

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.fenrefen.mobilesignalv1.data.model.SignalEvents

/** Shows the message with a close button; nothing while the message is null. */
@Composable
fun MessageBar(message: String?, onClear: () -> Unit) {
    if (message == null) return
    Card(
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.secondaryContainer),
    ) {
        Row(Modifier.padding(start = 12.dp), verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) gives the text all the room the close icon leaves, so a long message
            // wraps and the icon stays at the right edge.
            Text(message, modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodyMedium)
            // The icon only calls onClear. The card goes away only when the caller then sets the
            // message to null.
            IconButton(onClick = onClear) { Icon(Icons.Filled.Close, contentDescription = "Kapat") }
        }
    }
}

/**
 * A heading with a little vertical padding, used to split a screen into sections.
 */
@Composable
fun SectionTitle(text: String) {
    Text(text, style = MaterialTheme.typography.titleMedium, modifier = Modifier.padding(vertical = 4.dp))
}

/** The event's visible name in a small tag. */
@Composable
fun EventChip(event: String) {
    Surface(color = MaterialTheme.colorScheme.primaryContainer, shape = MaterialTheme.shapes.small) {
        Text(
            SignalEvents.title(event),
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
            style = MaterialTheme.typography.labelMedium,
        )
    }
}

/** A button that is off and shows a spinner while loading. */
@Composable
fun LoadingButton(text: String, loading: Boolean, enabled: Boolean, onClick: () -> Unit) {
    // Loading overrides enabled, so a second tap can't fire onClick again during a request. For
    // example, enabled=true with loading=true gives a disabled button.
    Button(onClick = onClick, enabled = enabled && !loading, modifier = Modifier.fillMaxWidth()) {
        if (loading) {
            // The spinner sits before the label in the button's row, so the text stays readable
            // while loading.
            CircularProgressIndicator(Modifier.size(16.dp), strokeWidth = 2.dp)
            Spacer(Modifier.width(8.dp))
        }
        Text(text)
    }
}
