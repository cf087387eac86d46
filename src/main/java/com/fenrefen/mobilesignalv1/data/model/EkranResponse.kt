package com.fenrefen.mobilesignalv1.data.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * Kayitlar stays null when absent, one record per site.
 */
data class EkranResponse(
    @SerializedName("status")   val status: JsonElement? = null,
    @SerializedName("message")  val message: String? = null,
    @SerializedName("kayitlar") val kayitlar: List<SiteRecord>? = null
)
