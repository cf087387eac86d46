/*
 * A panel form that switches between sign-in and member registration with a local register flag.
 * All field values live in remembered local state, and the view model only receives them when a
 * button is pressed. PanelViewModel supplies the loading flag that turns both buttons off during a
 * request and the message shown at the top. login is handed onLoggedIn, and register is handed a
 * callback that flips the form back to sign-in.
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
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.fenrefen.mobilesignalv1.ui.components.LoadingButton
import com.fenrefen.mobilesignalv1.ui.components.MessageBar
import com.fenrefen.mobilesignalv1.ui.viewmodel.PanelViewModel

/** Panel sign-in, and the member registration form behind a switch link. */
@Composable
fun AuthScreen(vm: PanelViewModel, onLoggedIn: () -> Unit) {
    // remember keeps these values across recompositions. identity and password are shared by both
    // modes, so a username typed during registration is still filled in after switching to
    // sign-in.
    var register by remember { mutableStateOf(false) }
    var identity by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var email by remember { mutableStateOf("") }
    var adSoyad by remember { mutableStateOf("") }
    var telefon by remember { mutableStateOf("") }

    // A local helper so every field gets the same full-width, single-line look. secret=true masks
    // the typed text with PasswordVisualTransformation.
    @Composable
    fun field(label: String, value: String, secret: Boolean = false, onChange: (String) -> Unit) =
        OutlinedTextField(
            value = value,
            onValueChange = onChange,
            modifier = Modifier.fillMaxWidth(),
            label = { Text(label) },
            singleLine = true,
            visualTransformation = if (secret) PasswordVisualTransformation() else VisualTransformation.None
        )

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text(if (register) "Üye Ol" else "Panele Giriş", style = MaterialTheme.typography.headlineSmall)
        // Results and errors from login or register reach this bar through vm.message, so this
        // screen tracks no outcome of its own.
        MessageBar(vm.message, onClear = vm::clearMessage)
        if (register) {
            field("Kullanıcı adı", identity) { identity = it }
            field("E-posta", email) { email = it }
            field("Şifre", password, secret = true) { password = it }
            field("Ad Soyad", adSoyad) { adSoyad = it }
            field("Telefon", telefon) { telefon = it }
            // Only username, e-mail and password must be non-blank. Ad Soyad and Telefon may stay
            // empty and are still sent as they are.
            LoadingButton("Kayıt Ol", vm.loading, identity.isNotBlank() && email.isNotBlank() && password.isNotBlank()) {
                // After registering, the same username and password are ready for sign-in.
                vm.register(identity, email, password, adSoyad, telefon) { register = false }
            }
            TextButton(onClick = { register = false }) { Text("Hesabım var, giriş yap") }
        } else {
            // Here the same identity state takes either a username or an e-mail. The email state
            // filled in during registration is not sent by login.
            field("Kullanıcı adı veya e-posta", identity) { identity = it }
            field("Şifre", password, secret = true) { password = it }
            // A value of only spaces is blank, so it keeps the button off.
            LoadingButton("Giriş Yap", vm.loading, identity.isNotBlank() && password.isNotBlank()) {
                vm.login(identity, password, onLoggedIn)
            }
            TextButton(onClick = { register = true }) { Text("Hesabım yok, üye ol") }
        }
    }
}
