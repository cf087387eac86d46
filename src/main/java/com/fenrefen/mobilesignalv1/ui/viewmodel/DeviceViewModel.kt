/*
 * Holds the Compose-observable state for device pairing, the inbox list, the ekran list, user
 * messages and a pending action confirmation, and fills it through SignalRepository. At start-up
 * the stored token decides paired, and a paired device loads its inbox and ekran silently. Each
 * user action launches on viewModelScope and writes its Result into state; silent refreshes
 * neither toggle loading nor show errors. A foreground poll fetches entries newer than the stored
 * last id, shows notifications and advances that id. Actions that need approval pass through
 * confirmAction, which runAction or a Confirm result sets and confirmAndRun consumes.
 */
package com.fenrefen.mobilesignalv1.ui.viewmodel

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.fenrefen.mobilesignalv1.data.model.InboxItem
import com.fenrefen.mobilesignalv1.data.model.SiteRecord
import com.fenrefen.mobilesignalv1.data.repository.Result
import com.fenrefen.mobilesignalv1.data.repository.SignalRepository
import com.fenrefen.mobilesignalv1.push.NotificationHelper
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * UI durumu, kullanıcıya dönük aksiyonlar ve uygulama ön plandayken (foreground)
 * çalışan poll. Veri erişimi [SignalRepository] üzerinden yapılır.
 */
class DeviceViewModel(app: Application) : AndroidViewModel(app) {
    private val repo = SignalRepository(app)

    /**
     * Null means the stored token has not been read yet, so the UI can tell an unknown state apart
     * from false.
     */
    var paired by mutableStateOf<Boolean?>(null)
        private set
    var deviceName by mutableStateOf("")
        private set
    var loading by mutableStateOf(false)
        private set
    var message by mutableStateOf<String?>(null)
    var inbox by mutableStateOf<List<InboxItem>>(emptyList())
        private set
    var ekran by mutableStateOf<List<SiteRecord>>(emptyList())
        private set
    /** Bekleyen aksiyon onay modalı: (eylemId, başlık) — null'sa kapalı. */
    var confirmAction by mutableStateOf<Pair<Int, String>?>(null)

    fun clearMessage() { message = null }

    init {
        viewModelScope.launch {
            val tok = repo.deviceToken()
            deviceName = repo.deviceName()
            // A null or blank token counts as unpaired, and the initial refreshes are skipped.
            paired = !tok.isNullOrBlank()
            if (paired == true) {
                refreshInbox(silent = true)
                refreshEkran(silent = true)
            }
        }
    }

    fun pair(code: String, name: String, onDone: () -> Unit = {}) {
        viewModelScope.launch {
            loading = true
            message = null
            // Hyphens are removed and the code is trimmed, so "12-34 " becomes "1234"; a blank
            // name falls back to "Telefonum", the same value stored in deviceName below.
            when (val r = repo.pair(code.replace("-", "").trim(), name.trim().ifBlank { "Telefonum" })) {
                is Result.Ok -> {
                    paired = true
                    deviceName = name.trim().ifBlank { "Telefonum" }
                    message = r.message
                    refreshInbox(silent = true)
                    refreshEkran(silent = true)
                    // onDone runs only on success, after both silent refreshes have been launched.
                    onDone()
                }
                is Result.Err -> message = r.message
                is Result.Confirm -> message = r.message
            }
            // Loading is reset whatever the Result type.
            loading = false
        }
    }

    fun unpair() {
        viewModelScope.launch {
            repo.unpair()
            paired = false
            inbox = emptyList()
            ekran = emptyList()
            message = "Telefon bağlantısı kesildi."
        }
    }

    fun refreshInbox(silent: Boolean = false) {
        viewModelScope.launch {
            if (!silent) loading = true
            // Always reads from id 0 with a limit of 50; the list is shown newest first.
            when (val r = repo.inbox(sinceId = 0, limit = 50)) {
                is Result.Ok -> {
                    inbox = r.data.sortedByDescending { it.id }
                    // Moves last id to the highest fetched id so the poll does not notify these
                    // again; an empty list leaves it unchanged.
                    r.data.maxOfOrNull { it.id }?.let { repo.setLastId(it) }
                }
                is Result.Err -> if (!silent) message = r.message
                is Result.Confirm -> {}
            }
            if (!silent) loading = false
        }
    }

    fun refreshEkran(silent: Boolean = false) {
        viewModelScope.launch {
            if (!silent) loading = true
            when (val r = repo.ekran()) {
                is Result.Ok -> ekran = r.data
                is Result.Err -> if (!silent) message = r.message
                is Result.Confirm -> {}
            }
            if (!silent) loading = false
        }
    }

    /** Uygulama açıkken (foreground) periyodik poll — yeni kayıtlar için bildirim
     * gösterir, last_id'yi ilerletir ve gelen kutusunu yeniler. */
    fun startForegroundPoll() {
        viewModelScope.launch {
            while (true) {
                // The delay comes before the first check, so the first poll runs 20 seconds after
                // the call; each call starts its own loop, which ends only when viewModelScope is
                // cancelled.
                delay(20_000)
                if (paired != true) continue
                val prev = repo.lastId()
                val yeni = repo.inbox(sinceId = prev, limit = 50)
                if (yeni is Result.Ok && yeni.data.isNotEmpty()) {
                    // Ascending order makes notifications appear in id order; ids 7, 5, 6 become
                    // 5, 6, 7 and last id becomes 7.
                    val sorted = yeni.data.sortedBy { it.id }
                    if (repo.notifyEnabled()) {
                        sorted.forEach { NotificationHelper.show(getApplication(), it.id, it.event, it.title, it.message) }
                    }
                    // Last id advances even when notifications are disabled.
                    sorted.maxOfOrNull { it.id }?.let { repo.setLastId(it) }
                    refreshInbox(silent = true)
                }
            }
        }
    }

    /** onayIste true ise önce onay modalı açılır; aksi halde eylem doğrudan çalıştırılır. */
    fun runAction(eylemId: Int, baslik: String, onayIste: Boolean) {
        // Storing the pair opens the modal, and nothing is sent until confirmAndRun.
        if (onayIste) { confirmAction = eylemId to baslik; return }
        execAction(eylemId, onay = false)
    }

    /** Modal'da "onayla" basılınca çağrılır (true) veya iptal (false) — iptalde hiçbir şey gönderilmez. */
    fun confirmAndRun(onay: Boolean) {
        val (id, _) = confirmAction ?: return
        // Cleared before executing so the modal closes; a Confirm reply reopens it.
        confirmAction = null
        if (onay) execAction(id, onay = true)
    }

    private fun execAction(eylemId: Int, onay: Boolean) {
        viewModelScope.launch {
            loading = true
            when (val r = repo.eylemCalistir(eylemId, onay)) {
                is Result.Ok -> {
                    // A non-blank message is joined to the data with a newline; otherwise only the
                    // data is shown.
                    message = if (r.message.isNotBlank()) "${r.message}\n${r.data}" else r.data
                    refreshInbox(silent = true)
                }
                is Result.Confirm -> confirmAction = eylemId to r.message
                is Result.Err -> message = r.message
            }
            loading = false
        }
    }
}
