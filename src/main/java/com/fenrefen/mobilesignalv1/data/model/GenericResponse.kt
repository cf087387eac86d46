package com.fenrefen.mobilesignalv1.data.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * The reply of most calls: sonuc carries an action's result, api_key a full key.
 */
data class GenericResponse(
    @SerializedName("status")  val status: JsonElement? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("sonuc")   val sonuc: String? = null,
    @SerializedName("api_key") val apiKey: String? = null
)
