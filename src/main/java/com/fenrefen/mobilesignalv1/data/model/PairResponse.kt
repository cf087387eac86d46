/*
 * Gson target for a pairing reply; device_token arrives as deviceToken and is null when the reply
 * omits it.
 */
package com.fenrefen.mobilesignalv1.data.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class PairResponse(
    @SerializedName("status")       val status: JsonElement? = null,
    @SerializedName("message")      val message: String? = null,
    @SerializedName("device_token") val deviceToken: String? = null
)
