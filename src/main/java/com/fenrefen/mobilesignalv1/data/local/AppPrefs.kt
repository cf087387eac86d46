/*
 * Stores the app's settings, device registration, inbox position and member session in the single
 * Preferences DataStore declared here. Each getter reads one snapshot with data.first() and turns
 * a missing key into a default. Each setter runs one edit block, so keys written together, such as
 * the member fields, are saved in a single atomic update.
 */
package com.fenrefen.mobilesignalv1.data.local

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/** The app's one Preferences DataStore. */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "mobilesignal")

class AppPrefs(private val context: Context) {
    companion object {
        const val DEFAULT_URL = "https://app.example/"
        private val BASE_URL = stringPreferencesKey("base_url")
        private val DEVICE_TOKEN = stringPreferencesKey("device_token")
        private val DEVICE_NAME = stringPreferencesKey("device_name")
        private val LAST_ID = intPreferencesKey("last_inbox_id")
        private val USERNAME = stringPreferencesKey("member_username")
        private val USER_JSON = stringPreferencesKey("member_json")
        private val LOGGED_IN = booleanPreferencesKey("member_logged_in")
        private val NOTIFY_ENABLED = booleanPreferencesKey("notify_enabled")
    }

    // Falls back to the default URL when nothing is stored or the stored value is blank
    suspend fun baseUrl(): String =
        context.dataStore.data.map { it[BASE_URL] ?: DEFAULT_URL }.first().ifBlank { DEFAULT_URL }

    // Trimming turns a whitespace-only input into an empty string, which baseUrl then reads as
    // blank; for example "  " is saved as "" and read back as DEFAULT_URL.
    suspend fun setBaseUrl(v: String) { context.dataStore.edit { it[BASE_URL] = v.trim() } }

    suspend fun deviceToken(): String? =
        context.dataStore.data.map { it[DEVICE_TOKEN] }.first()

    // A null token removes the key, so deviceToken later returns null, while the name is
    // overwritten in the same edit.
    suspend fun setDevice(token: String?, name: String) {
        context.dataStore.edit {
            if (token == null) it.remove(DEVICE_TOKEN) else it[DEVICE_TOKEN] = token
            it[DEVICE_NAME] = name
        }
    }

    suspend fun deviceName(): String =
        context.dataStore.data.map { it[DEVICE_NAME] ?: "" }.first()

    // Reads 0 until setLastId has stored a value.
    suspend fun lastId(): Int = context.dataStore.data.map { it[LAST_ID] ?: 0 }.first()
    suspend fun setLastId(id: Int) { context.dataStore.edit { it[LAST_ID] = id } }

    // Writes username, JSON and the logged-in flag in one edit, so a reader never sees only some
    // of them.
    suspend fun setMember(username: String, json: String) {
        context.dataStore.edit {
            it[USERNAME] = username
            it[USER_JSON] = json
            it[LOGGED_IN] = true
        }
    }
    // The flag is set to false rather than removed; either way isMemberLoggedIn reports false,
    // because it only returns true when the key holds true.
    suspend fun clearMember() {
        context.dataStore.edit {
            it.remove(USERNAME); it.remove(USER_JSON); it[LOGGED_IN] = false
        }
    }
    suspend fun isMemberLoggedIn(): Boolean =
        context.dataStore.data.map { it[LOGGED_IN] == true }.first()
    suspend fun memberUsername(): String =
        context.dataStore.data.map { it[USERNAME] ?: "" }.first()

    // Notifications count as enabled until false is stored.
    suspend fun notifyEnabled(): Boolean =
        context.dataStore.data.map { it[NOTIFY_ENABLED] ?: true }.first()
    suspend fun setNotifyEnabled(v: Boolean) { context.dataStore.edit { it[NOTIFY_ENABLED] = v } }
}
