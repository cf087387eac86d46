package com.fenrefen.mobilesignalv1.data.model

import com.google.gson.annotations.SerializedName

/**
 * An API key as the key list shows it; durum is 1 for active, 0 for passive.
 */
data class ApiKeyItem(
    @SerializedName("id")     val id: Int = 0,
    @SerializedName("name")   val name: String = "",
    @SerializedName("durum")  val durum: Int = 0,
    @SerializedName("masked") val masked: String = ""
)
