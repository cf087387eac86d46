package com.fenrefen.mobilesignalv1.data.model

import com.google.gson.annotations.SerializedName

/**
 * Gelen Kutusu öğesi.
 */
data class InboxItem(
    @SerializedName("id")         val id: Int = 0,
    @SerializedName("event")      val event: String = "",
    @SerializedName("title")      val title: String = "",
    @SerializedName("message")    val message: String = "",
    @SerializedName("url")        val url: String = "",
    @SerializedName("created_at") val createdAt: String = ""
)
