package com.fenrefen.mobilesignalv1.data.remote

import android.content.Context
import android.content.SharedPreferences
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * CookieJar implementation backed by SharedPreferences.
 * Allows the session to persist across app restarts.
 */
class PrefsCookieJar(context: Context) : CookieJar {

    /**
     * Cookies are restored from here, so each is kept in memory and in these prefs under the same
     * key, stored as the URL it came from and the cookie, on two lines.
     */
    private val prefs = context.getSharedPreferences("ms_cookies", Context.MODE_PRIVATE)
    /**
     * Keyed by cookie name alone, so a later cookie with the same name replaces an earlier one
     * whatever its domain or path.
     */
    private val memory = mutableMapOf<String, Cookie>()
    private val lock = Any()

    init {
        // Restore persisted cookies on creation
        prefs.all.forEach { (name, value) ->
            if (value is String) {
                // Parsed against the server the cookie came from, so host-only cookies keep that
                // host as their domain; unreadable entries are skipped.
                val origin = value.substringBefore('\n').toHttpUrlOrNull() ?: return@forEach
                Cookie.parse(origin, value.substringAfter('\n'))
                    ?.let { memory[name] = it }
            }
        }
    }

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        synchronized(lock) {
            val editor = prefs.edit()
            cookies.forEach { cookie ->
                memory[cookie.name] = cookie
                editor.putString(cookie.name, "$url\n$cookie")
            }
            editor.apply()
        }
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> = synchronized(lock) {
        val now = System.currentTimeMillis()
        // Expired cookies are dropped from memory and prefs before matching, so they are never
        // sent.
        val stale = memory.filter { it.value.expiresAt < now }.keys
        if (stale.isNotEmpty()) {
            val editor = prefs.edit()
            stale.forEach { memory.remove(it); editor.remove(it) }
            editor.apply()
        }
        memory.values.filter { it.matches(url) }
    }

    fun clear() = synchronized(lock) {
        memory.clear()
        prefs.edit().clear().apply()
    }
}
