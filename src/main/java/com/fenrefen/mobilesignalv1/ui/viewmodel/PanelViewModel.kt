/*
 * Holds the Compose-observable state for a member panel and drives it through SignalRepository
 * calls launched in viewModelScope. On creation it loads the server base URL, the notify flag and
 * the session, and only then sets authChecked. Actions turn each Result branch into the shared
 * message text. Successful key changes call loadPanel to refetch the key list. Per-event rules
 * live in a local map that saveRule updates before the server confirms.
 */
package com.fenrefen.mobilesignalv1.ui.viewmodel

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.fenrefen.mobilesignalv1.data.model.ApiKeyItem
import com.fenrefen.mobilesignalv1.data.model.MemberUser
import com.fenrefen.mobilesignalv1.data.model.SignalEvents
import com.fenrefen.mobilesignalv1.data.repository.Result
import com.fenrefen.mobilesignalv1.data.repository.SignalRepository
import kotlinx.coroutines.launch

/**
 * Every repository call runs in viewModelScope, so pending work is cancelled when the view model
 * is cleared.
 */
class PanelViewModel(app: Application) : AndroidViewModel(app) {

    private val repo = SignalRepository(app)

    var member by mutableStateOf<MemberUser?>(null)
        private set

    var authChecked by mutableStateOf(false)
        private set

    var loading by mutableStateOf(false)
        private set

    /**
     * Publicly settable status text; each action outcome overwrites the previous one until
     * clearMessage resets it.
     */
    var message by mutableStateOf<String?>(null)

    var keys by mutableStateOf<List<ApiKeyItem>>(emptyList())
        private set

    /**
     * Full key string returned by keyCreate, kept until clearCreatedKey is called.
     */
    var lastCreatedKey by mutableStateOf<String?>(null)
        private set

    /**
     * Starts with every event in SignalEvents.ALL enabled; nothing here loads saved rules from the
     * repository.
     */
    val rules: SnapshotStateMap<String, Boolean> = mutableStateMapOf<String, Boolean>().apply {
        SignalEvents.ALL.forEach { put(it, true) }
    }

    var baseUrl by mutableStateOf("")
        private set

    var notifyEnabled by mutableStateOf(true)
        private set

    /**
     * authChecked becomes true on every branch, but only after the session check finishes, so the
     * UI can wait on it before choosing a screen.
     */
    init {
        viewModelScope.launch {
            baseUrl = repo.getBaseUrl()
            notifyEnabled = repo.notifyEnabled()
            member = repo.checkSession()
            if (member != null) {
                authChecked = true
            } else when {
                // No live session: fall back to the locally stored login
                repo.isMemberLoggedIn() -> {
                    // Placeholder member with id 0 and the stored username; other fields come from
                    // MemberUser's defaults.
                    member = MemberUser(0, repo.memberUsername())
                    authChecked = true
                }
                else -> authChecked = true
            }
        }
    }

    fun clearMessage() { message = null }
    fun clearCreatedKey() { lastCreatedKey = null }

    fun login(identity: String, password: String, onDone: () -> Unit = {}) {
        viewModelScope.launch {
            loading = true
            when (val r = repo.login(identity.trim(), password)) {
                is Result.Ok -> {
                    member = r.data
                    message = r.message
                    // loadPanel starts its own coroutine that sets loading itself, so onDone runs
                    // before the key list arrives.
                    loadPanel()
                    onDone()
                }
                is Result.Err -> message = r.message
                is Result.Confirm -> message = r.message
            }
            loading = false
        }
    }

    fun register(
        username: String,
        email: String,
        password: String,
        adSoyad: String,
        telefon: String,
        onDone: () -> Unit = {}
    ) {
        viewModelScope.launch {
            loading = true
            when (val r = repo.register(
                username.trim(),
                email.trim(),
                password,
                adSoyad.trim(),
                telefon.trim()
            )) {
                is Result.Ok -> {
                    // An empty or whitespace-only server message is replaced with a default
                    // confirmation text.
                    message = r.message.ifBlank { "Kayıt tamam, giriş yapabilirsiniz." }
                    onDone()
                }
                is Result.Err -> message = r.message
                is Result.Confirm -> message = r.message
            }
            loading = false
        }
    }

    fun logout() {
        viewModelScope.launch {
            repo.logout()
            // Local session state is cleared after repo.logout returns, without checking any
            // outcome from it.
            member = null
            keys = emptyList()
            message = "Çıkış yapıldı."
        }
    }

    fun loadPanel() {
        viewModelScope.launch {
            loading = true
            when (val r = repo.keys()) {
                is Result.Ok -> keys = r.data
                is Result.Err -> message = r.message
                else -> {}
            }
            loading = false
        }
    }

    fun createKey(name: String) {
        viewModelScope.launch {
            loading = true
            when (val r = repo.keyCreate(name.trim())) {
                is Result.Ok -> {
                    lastCreatedKey = r.data
                    message = r.message
                    loadPanel()
                }
                is Result.Err -> message = r.message
                is Result.Confirm -> message = r.message
            }
            loading = false
        }
    }

    fun toggleKey(id: Int, aktif: Boolean) {
        viewModelScope.launch {
            when (val r = repo.keyToggle(id, aktif)) {
                is Result.Ok -> { message = r.message; loadPanel() }
                is Result.Err -> message = r.message
                is Result.Confirm -> message = r.message
            }
        }
    }

    fun purgeKey(id: Int) {
        viewModelScope.launch {
            when (val r = repo.keyPurge(id)) {
                is Result.Ok -> { message = r.message; loadPanel() }
                is Result.Err -> message = r.message
                is Result.Confirm -> message = r.message
            }
        }
    }

    /**
     * The revealed key goes only to the callback and is never stored in view model state.
     */
    fun revealKey(id: Int, onKey: (String) -> Unit) {
        viewModelScope.launch {
            when (val r = repo.keyReveal(id)) {
                is Result.Ok -> onKey(r.data)
                is Result.Err -> message = r.message
                is Result.Confirm -> message = r.message
            }
        }
    }

    fun saveRule(event: String, aktif: Boolean) {
        // Optimistic update: the map changes at once, and only an Err result restores the previous
        // value. Confirm keeps the new value.
        rules[event] = aktif
        viewModelScope.launch {
            when (val r = repo.ruleSave(event, aktif)) {
                is Result.Ok -> message = r.message
                is Result.Err -> { message = r.message; rules[event] = !aktif }
                is Result.Confirm -> message = r.message
            }
        }
    }

    fun sendTest(event: String, title: String, msg: String) {
        viewModelScope.launch {
            loading = true
            when (val r = repo.notifyTest(event, title, msg)) {
                is Result.Ok -> message = r.message
                is Result.Err -> message = r.message
                is Result.Confirm -> message = r.message
            }
            loading = false
        }
    }

    fun saveBaseUrl(url: String) {
        viewModelScope.launch {
            repo.saveBaseUrl(url)
            // The value is reread from the repository instead of reusing url, so the field shows
            // exactly what was stored. member is cleared so the user signs in again against the
            // new server.
            baseUrl = repo.getBaseUrl()
            member = null
            message = "Sunucu adresi kaydedildi: $baseUrl"
        }
    }

    fun setNotify(v: Boolean) {
        viewModelScope.launch {
            repo.setNotifyEnabled(v)
            // The in-memory flag is updated only after the repository call returns.
            notifyEnabled = v
        }
    }
}
