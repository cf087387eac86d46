/*
 * Retrofit declaration of the server calls. Every method POSTs form fields to site_ajax.php, and
 * its defaulted action field picks the handler, so callers normally pass only the other fields.
 * Calls without a token field (session, login, keys, notifications) carry no credentials of their
 * own and depend on whatever cookies the HTTP client sends. Inbox, ekran and eylemCalistir take an
 * explicit token instead. Most calls map to typed responses; notifList returns the raw JSON.
 */
package com.fenrefen.mobilesignalv1.data.remote

import com.google.gson.JsonElement
import com.fenrefen.mobilesignalv1.data.model.EkranResponse
import com.fenrefen.mobilesignalv1.data.model.GenericResponse
import com.fenrefen.mobilesignalv1.data.model.InboxResponse
import com.fenrefen.mobilesignalv1.data.model.KeyListResponse
import com.fenrefen.mobilesignalv1.data.model.LoginResponse
import com.fenrefen.mobilesignalv1.data.model.PairResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * MobileSignal uç noktaları — hepsi tek site_ajax.php'ye FormUrlEncoded POST
 * (action alanıyla ayrışır).
 */
interface MobileSignalApi {

    /**
     * Returns LoginResponse like login, so the current session can be read in the same shape
     * without sending credentials.
     */
    @FormUrlEncoded @POST("site_ajax.php")
    suspend fun session(@Field("action") action: String = "ms_session"): LoginResponse

    /**
     * Because action comes first with a default, callers must name identity and password as
     * arguments or else pass the action string too.
     */
    @FormUrlEncoded @POST("site_ajax.php")
    suspend fun login(
        @Field("action") action: String = "ms_login",
        @Field("identity") identity: String,
        @Field("password") password: String
    ): LoginResponse

    /**
     * adSoyad and telefon default to empty strings, so when omitted those fields are still sent,
     * just blank.
     */
    @FormUrlEncoded @POST("site_ajax.php")
    suspend fun register(
        @Field("action") action: String = "ms_register",
        @Field("username") username: String,
        @Field("email") email: String,
        @Field("password") password: String,
        @Field("ad_soyad") adSoyad: String = "",
        @Field("telefon") telefon: String = ""
    ): GenericResponse

    @FormUrlEncoded @POST("site_ajax.php")
    suspend fun logout(@Field("action") action: String = "ms_logout"): GenericResponse

    @FormUrlEncoded @POST("site_ajax.php")
    suspend fun devicePair(
        @Field("action") action: String = "ms_device_pair",
        @Field("code") code: String,
        @Field("device_name") deviceName: String,
        @Field("platform") platform: String = "android"
    ): PairResponse

    /**
     * With only token given, the form body is action=ms_inbox, token, since_id=0 and limit=50, in
     * parameter order.
     */
    @FormUrlEncoded @POST("site_ajax.php")
    suspend fun inbox(
        @Field("action") action: String = "ms_inbox",
        @Field("token") token: String,
        @Field("since_id") sinceId: Int = 0,
        @Field("limit") limit: Int = 50
    ): InboxResponse

    @FormUrlEncoded @POST("site_ajax.php")
    suspend fun ekran(
        @Field("action") action: String = "ms_ekran",
        @Field("token") token: String
    ): EkranResponse

    /** Buton eylemini çalıştır. */
    @FormUrlEncoded @POST("site_ajax.php")
    suspend fun eylemCalistir(
        @Field("action") action: String = "ms_eylem_calistir",
        @Field("token") token: String,
        @Field("eylem_id") eylemId: Int,
        @Field("onay") onay: Int = 0
    ): GenericResponse

    // ── Anahtarlar ──

    @FormUrlEncoded @POST("site_ajax.php")
    suspend fun keyList(@Field("action") action: String = "ms_key_list"): KeyListResponse

    @FormUrlEncoded @POST("site_ajax.php")
    suspend fun keyCreate(
        @Field("action") action: String = "ms_key_create",
        @Field("name") name: String
    ): GenericResponse

    /**
     * Reveal, toggle and purge all send the key as the same id field, so one key id serves all
     * three calls.
     */
    @FormUrlEncoded @POST("site_ajax.php")
    suspend fun keyReveal(
        @Field("action") action: String = "ms_key_reveal",
        @Field("id") id: Int
    ): GenericResponse

    /**
     * durum is sent as a String, like aktif in ruleSave, so any boolean state must be turned into
     * text by the caller.
     */
    @FormUrlEncoded @POST("site_ajax.php")
    suspend fun keyToggle(
        @Field("action") action: String = "ms_key_toggle",
        @Field("id") id: Int,
        @Field("durum") durum: String
    ): GenericResponse

    @FormUrlEncoded @POST("site_ajax.php")
    suspend fun keyPurge(
        @Field("action") action: String = "ms_key_purge",
        @Field("id") id: Int
    ): GenericResponse

    // ── Bildirimler ──

    /** Geçmiş bildirimler; gövde ham JsonElement olarak döner. */
    @FormUrlEncoded @POST("site_ajax.php")
    suspend fun notifList(
        @Field("action") action: String = "ms_notif_list",
        @Field("page") page: Int = 1,
        @Field("limit") limit: Int = 20
    ): JsonElement

    @FormUrlEncoded @POST("site_ajax.php")
    suspend fun ruleSave(
        @Field("action") action: String = "ms_rule_save",
        @Field("event") event: String,
        @Field("aktif") aktif: String
    ): GenericResponse

    /**
     * Event, title and message have no defaults, so every test notification needs explicit text
     * for all three.
     */
    @FormUrlEncoded @POST("site_ajax.php")
    suspend fun notifyTest(
        @Field("action") action: String = "ms_notify_test",
        @Field("event") event: String,
        @Field("title") title: String,
        @Field("message") message: String
    ): GenericResponse
}
