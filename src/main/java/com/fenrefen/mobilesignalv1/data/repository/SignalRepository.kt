/*
 * Puts the server calls and the locally stored settings behind one set of suspend functions. Each
 * network method builds the API from the stored base URL and runs the request on the IO
 * dispatcher. It then maps the response status to Result.Ok, Result.Confirm or Result.Err, and any
 * thrown exception becomes Err with the exception's message. The inbox, ekran and eylemCalistir
 * calls need a device token, which only pair stores. Member login and session checks save the user
 * as JSON in AppPrefs, and logout clears Network's cookies and that member data.
 */
package com.fenrefen.mobilesignalv1.data.repository

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.fenrefen.mobilesignalv1.data.local.AppPrefs
import com.fenrefen.mobilesignalv1.data.model.ApiKeyItem
import com.fenrefen.mobilesignalv1.data.model.InboxItem
import com.fenrefen.mobilesignalv1.data.model.MemberUser
import com.fenrefen.mobilesignalv1.data.model.SiteRecord
import com.fenrefen.mobilesignalv1.data.model.isConfirm
import com.fenrefen.mobilesignalv1.data.model.isSuccess
import com.fenrefen.mobilesignalv1.data.remote.MobileSignalApi
import com.fenrefen.mobilesignalv1.data.remote.Network
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Sunucu çağrılarını ve yerel tercihleri tek yerden yöneten katman.
 */
class SignalRepository(private val context: Context) {

    /**
     * Every stored value here lives in AppPrefs: device token and name, last-seen id, member data,
     * base URL and the notify flag.
     */
    private val prefs = AppPrefs(context)
    private val gson = Gson()

    /**
     * Thin wrappers over the data.model extension functions; the status may be null and is passed
     * through unchanged.
     */
    private fun isSuccess(status: JsonElement?) = status.isSuccess()
    private fun isConfirm(status: JsonElement?) = status.isConfirm()

    /** Kayıtlı sunucu adresi. */
    suspend fun baseUrl(): String = prefs.baseUrl()

    /**
     * The current baseUrl is read on every call, so an address saved by saveBaseUrl is what the
     * next request is given.
     */
    private suspend fun api(): MobileSignalApi = Network.api(context, baseUrl())

    /**
     * Only switches the block to Dispatchers.IO and returns its value; exceptions propagate to
     * each caller's try/catch, which turns them into Result.Err.
     */
    private suspend fun <T> call(msg: String = "Sunucuya ulaşılamadı.", block: suspend () -> T): T =
        withContext(Dispatchers.IO) { block() }

    // ---- eşleşme ----------------------------------------------------------

    /** Kod ile eşleş, cihaz tokenını kaydet. */
    suspend fun pair(code: String, deviceName: String): Result<String> = try {
        // Pairing needs no existing token; the code and device name go straight to the server.
        call { api().devicePair(code = code, deviceName = deviceName) }.let { r ->
            val token = r.deviceToken
            // Both a success status and a non-blank token are required, so a success response
            // without a token still yields Err.
            if (isSuccess(r.status) && !token.isNullOrBlank()) {
                prefs.setDevice(token, deviceName)
                // The last-seen id restarts at 0 for the newly stored token.
                prefs.setLastId(0)
                Result.Ok(token, r.message ?: "Eşleşti.")
            } else Result.Err(r.message ?: "Eşleşme başarısız.")
        }
    } catch (e: Exception) { Result.Err(e.message ?: "Sunucuya ulaşılamadı.") }

    /** Son-görülen imleçten sonraki bildirimler. */
    suspend fun inbox(sinceId: Int = 0, limit: Int = 50): Result<List<InboxItem>> = try {
        // The elvis return leaves the whole function with Err before any network call when no
        // token is stored; ekran and eylemCalistir do the same.
        val token = prefs.deviceToken() ?: return Result.Err("Önce telefonu eşleştirin.")
        // A success with null items becomes Ok(emptyList()), so callers see an empty inbox rather
        // than an error.
        call { api().inbox(token = token, sinceId = sinceId, limit = limit) }.let { r ->
            if (isSuccess(r.status)) Result.Ok(r.items ?: emptyList())
            else Result.Err(r.message ?: "Bildirimler alınamadı.")
        }
    } catch (e: Exception) { Result.Err(e.message ?: "Sunucuya ulaşılamadı.") }

    /** Sitenin güncel durumu. */
    suspend fun ekran(): Result<List<SiteRecord>> = try {
        val token = prefs.deviceToken() ?: return Result.Err("Önce telefonu eşleştirin.")
        call { api().ekran(token = token) }.let { r ->
            if (isSuccess(r.status)) Result.Ok(r.kayitlar ?: emptyList())
            else Result.Err(r.message ?: "Ekran alınamadı.")
        }
    } catch (e: Exception) { Result.Err(e.message ?: "Sunucuya ulaşılamadı.") }

    /** Eylem çalıştır; sunucu onay isterse Confirm döner. */
    suspend fun eylemCalistir(eylemId: Int, onay: Boolean): Result<String> = try {
        val token = prefs.deviceToken() ?: return Result.Err("Önce telefonu eşleştirin.")
        // The Boolean onay is sent as the integer 1 or 0.
        call { api().eylemCalistir(token = token, eylemId = eylemId, onay = if (onay) 1 else 0) }.let { r ->
            when {
                // Confirm is tested before success, so the caller is asked for approval whenever
                // isConfirm matches, whatever isSuccess would say.
                isConfirm(r.status) -> Result.Confirm(r.message ?: "Onay gerekli.")
                // The Ok value prefers sonuc, then message, then "Çalıştı."; with sonuc null and
                // message "x" the result is Ok("x", "x").
                isSuccess(r.status) -> Result.Ok(r.sonuc ?: r.message ?: "Çalıştı.", r.message ?: "")
                else -> Result.Err(r.message ?: "Çalıştırılamadı.")
            }
        }
    } catch (e: Exception) { Result.Err(e.message ?: "Sunucuya ulaşılamadı.") }

    /**
     * Pass-throughs to AppPrefs; pair and unpair both reset the stored last id to 0.
     */
    suspend fun lastId(): Int = prefs.lastId()
    suspend fun setLastId(id: Int) = prefs.setLastId(id)
    suspend fun deviceToken(): String? = prefs.deviceToken()
    suspend fun deviceName(): String = prefs.deviceName()
    /**
     * Unpairing is local only: the token is cleared with null, the name set to "" and the last id
     * reset, without contacting the server.
     */
    suspend fun unpair() {
        prefs.setDevice(null, "")
        prefs.setLastId(0)
    }

    // ---- üye oturumu ------------------------------------------------------

    suspend fun register(username: String, email: String, password: String, adSoyad: String, telefon: String): Result<String> = try {
        // Registration stores nothing locally; Ok carries an empty value plus the server message.
        call {
            api().register(username = username, email = email, password = password, adSoyad = adSoyad, telefon = telefon)
        }.let { r ->
            if (isSuccess(r.status)) Result.Ok("", r.message ?: "Kayıt tamam.") else Result.Err(r.message ?: "Kayıt başarısız.")
        }
    } catch (e: Exception) { Result.Err(e.message ?: "Sunucuya ulaşılamadı.") }

    suspend fun login(identity: String, password: String): Result<MemberUser> = try {
        call { api().login(identity = identity, password = password) }.let { r ->
            val u = r.user
            if (isSuccess(r.status) && u != null) {
                // Only id, username, email and adSoyad are kept; the JSON copy is saved together
                // with the username.
                val m = MemberUser(u.id, u.username, u.email, u.adSoyad)
                prefs.setMember(u.username, gson.toJson(m))
                Result.Ok(m, r.message ?: "Giriş başarılı.")
            } else Result.Err(r.message ?: "Giriş başarısız.")
        }
    } catch (e: Exception) { Result.Err(e.message ?: "Sunucuya ulaşılamadı.") }

    /**
     * Any failure, including a network exception, returns null, so callers cannot tell being
     * offline from having no session.
     */
    suspend fun checkSession(): MemberUser? = try {
        call { api().session() }.let { r ->
            val u = r.user
            if (isSuccess(r.status) && u != null) {
                val m = MemberUser(u.id, u.username, u.email, u.adSoyad)
                // A valid session refreshes the stored member exactly as login does.
                prefs.setMember(u.username, gson.toJson(m))
                m
            } else null
        }
    } catch (e: Exception) { null }

    suspend fun logout() {
        // A failed server logout is swallowed so the local cleanup below always runs.
        try { call { api().logout() } } catch (_: Exception) { /* çevrimdışı yine de yerel temizle */ }
        // Clearing the cookie store keeps the old member session from being sent with later
        // requests.
        Network.cookies(context).clear()
        prefs.clearMember()
    }

    suspend fun isMemberLoggedIn(): Boolean = prefs.isMemberLoggedIn()
    suspend fun memberUsername(): String = prefs.memberUsername()

    // ---- API anahtarları ----------------------------------------------------

    suspend fun keys(): Result<List<ApiKeyItem>> = try {
        // The key, rule and test endpoints send no device token; the fallback message points to a
        // required member login.
        call { api().keyList() }.let { r ->
            if (isSuccess(r.status)) Result.Ok(r.keys ?: emptyList())
            else Result.Err(r.message ?: "Anahtarlar alınamadı. (Giriş gerekli)")
        }
    } catch (e: Exception) { Result.Err(e.message ?: "Sunucuya ulaşılamadı.") }

    suspend fun keyCreate(name: String): Result<String> = try {
        // A blank or whitespace-only name is replaced with "Site Anahtarı" before sending.
        call { api().keyCreate(name = name.ifBlank { "Site Anahtarı" }) }.let { r ->
            if (isSuccess(r.status)) Result.Ok(r.apiKey ?: "", r.message ?: "Oluşturuldu.") else Result.Err(r.message ?: "Oluşturulamadı.")
        }
    } catch (e: Exception) { Result.Err(e.message ?: "Sunucuya ulaşılamadı.") }

    suspend fun keyToggle(id: Int, aktif: Boolean): Result<String> = try {
        // Unlike eylemCalistir, the flag goes out as the string "1" or "0".
        call { api().keyToggle(id = id, durum = if (aktif) "1" else "0") }.let { r ->
            if (isSuccess(r.status)) Result.Ok("", r.message ?: "Kaydedildi.") else Result.Err(r.message ?: "Kaydedilemedi.")
        }
    } catch (e: Exception) { Result.Err(e.message ?: "Sunucuya ulaşılamadı.") }

    suspend fun keyPurge(id: Int): Result<String> = try {
        call { api().keyPurge(id = id) }.let { r ->
            if (isSuccess(r.status)) Result.Ok("", r.message ?: "Silindi.") else Result.Err(r.message ?: "Silinemedi.")
        }
    } catch (e: Exception) { Result.Err(e.message ?: "Sunucuya ulaşılamadı.") }

    /** Anahtarı yeniden göster. */
    suspend fun keyReveal(id: Int): Result<String> = try {
        // On success a missing apiKey becomes an empty string rather than Err.
        call { api().keyReveal(id = id) }.let { r ->
            if (isSuccess(r.status)) Result.Ok(r.apiKey ?: "", r.message ?: "") else Result.Err(r.message ?: "Alınamadı.")
        }
    } catch (e: Exception) { Result.Err(e.message ?: "Sunucuya ulaşılamadı.") }

    // ---- bildirim kuralları ---------------------------------------------------

    /** Olay kuralını kaydet. */
    suspend fun ruleSave(event: String, aktif: Boolean): Result<String> = try {
        // aktif is sent as the string "1" or "0", matching keyToggle.
        call { api().ruleSave(event = event, aktif = if (aktif) "1" else "0") }.let { r ->
            if (isSuccess(r.status)) Result.Ok("", r.message ?: "Kural kaydedildi.") else Result.Err(r.message ?: "Kaydedilemedi.")
        }
    } catch (e: Exception) { Result.Err(e.message ?: "Sunucuya ulaşılamadı.") }

    /** O olay için test bildirimi gönder. */
    suspend fun notifyTest(event: String, title: String, message: String): Result<String> = try {
        // The event, title and message are passed through unchanged.
        call { api().notifyTest(event = event, title = title, message = message) }.let { r ->
            if (isSuccess(r.status)) Result.Ok("", r.message ?: "Test gönderildi.") else Result.Err(r.message ?: "Gönderilemedi.")
        }
    } catch (e: Exception) { Result.Err(e.message ?: "Sunucuya ulaşılamadı.") }

    // ---- sunucu adresi & telefon bildirimi -----------------------------------

    /** Sunucu adresi (eşleşme/oturum isteklerinin hedefi). */
    suspend fun getBaseUrl(): String = prefs.baseUrl()

    suspend fun saveBaseUrl(v: String) {
        var u = v.trim()
        if (!u.startsWith("http")) u = "https://$u"
        if (!u.endsWith("/")) u += "/"
        prefs.setBaseUrl(u)
        // Network is reset only after the new address is stored.
        Network.resetBase()
    }

    /** Uygulama içi bildirim açık mı? (genel) */
    suspend fun notifyEnabled(): Boolean = prefs.notifyEnabled()
    /**
     * Only the app-wide flag is stored; per-event settings go through ruleSave.
     */
    suspend fun setNotifyEnabled(v: Boolean) = prefs.setNotifyEnabled(v)

    /** Olay başına varsayılan kurallar. */
    fun ruleDefaults(): Map<String, Boolean> = mapOf(
        "site_hatasi" to true,
        "iletisim_formu" to true,
        "urun_satisi" to true,
        "online_satis" to true,
        "stok_uyarisi" to true,
        "ozel" to true
    )
}
