package com.fenrefen.mobilesignalv1.data.model

import com.google.gson.annotations.SerializedName

/**
 * A site's action button; renk is success, danger, info or warning.
 */
data class ActionButton(
    @SerializedName("id")        val id: Int = 0,
    @SerializedName("baslik")    val baslik: String = "",
    @SerializedName("onay_iste") val onayIste: Boolean = false,
    @SerializedName("renk")      val renk: String = ""
)
