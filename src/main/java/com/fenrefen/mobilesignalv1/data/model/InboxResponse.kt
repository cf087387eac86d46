/*
 * Gson target for an inbox reply; status is kept as a raw JsonElement, so any JSON type parses.
 */
package com.fenrefen.mobilesignalv1.data.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class InboxResponse(
    @SerializedName("status")  val status: JsonElement? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("items")   val items: List<InboxItem>? = null,
    @SerializedName("count")   val count: Int = 0
)
