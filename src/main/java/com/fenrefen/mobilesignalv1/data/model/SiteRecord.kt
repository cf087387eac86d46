/*
 * Site entry parsed by Gson; the all-default constructor lets fields missing from the JSON keep
 * these defaults.
 */
package com.fenrefen.mobilesignalv1.data.model

import com.google.gson.annotations.SerializedName

data class SiteRecord(
    @SerializedName("api_key_id") val apiKeyId: Int = 0,
    @SerializedName("ad") val ad: String = "",
    @SerializedName("butonlar") val butonlar: List<ActionButton> = emptyList()
)
