package com.fenrefen.mobilesignalv1.data.remote

import android.content.Context
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Taban adrese göre tek Retrofit istemcisi tutar; oturum cookie'si
 * PrefsCookieJar'da saklanır.
 */
object Network {
    @Volatile private var api: MobileSignalApi? = null
    @Volatile private var jar: PrefsCookieJar? = null
    @Volatile private var baseUrl: String = ""

    fun api(context: Context, base: String): MobileSignalApi {
        // Retrofit rejects a base URL whose path lacks a trailing slash, so "…/api" becomes
        // "…/api/".
        val normalized = base.trim().let { if (it.endsWith("/")) it else "$it/" }
        // Checked and read under the lock, so a concurrent resetBase or address change can't leave
        // this call with null or with a client built for another address.
        return synchronized(this) {
            if (api == null || normalized != baseUrl) {
                val app = context.applicationContext
                // The jar is reused across base changes, so stored cookies survive a rebuild.
                val cookieJar = jar ?: PrefsCookieJar(app).also { jar = it }
                // At BASIC level, only request and response lines are logged, not form bodies.
                val logging = HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BASIC }
                val client = OkHttpClient.Builder()
                    .cookieJar(cookieJar)
                    .addInterceptor(logging)
                    .connectTimeout(12, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .build()
                api = Retrofit.Builder()
                    .baseUrl(normalized)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(MobileSignalApi::class.java)
                baseUrl = normalized
            }
            api!!
        }
    }

    /**
     * Returns the jar the client uses, creating it if api has not run yet.
     */
    fun cookies(context: Context): PrefsCookieJar = synchronized(this) {
        jar ?: PrefsCookieJar(context.applicationContext).also { jar = it }
    }

    /** İstemciyi ve taban adresi sıfırla. */
    fun resetBase() = synchronized(this) { api = null; baseUrl = "" }
}
