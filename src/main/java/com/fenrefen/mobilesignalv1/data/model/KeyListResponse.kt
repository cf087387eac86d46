/*
 * Gson target for an API key list reply; keys stays null when the reply omits it.
 */
package com.fenrefen.mobilesignalv1.data.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class KeyListResponse(
    @SerializedName("status")  val status: JsonElement? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("keys")    val keys: List<ApiKeyItem>? = null
)
