/*
 * Gson target for a login reply carrying an optional user; status stays a raw JsonElement of any
 * JSON type.
 */
package com.fenrefen.mobilesignalv1.data.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class LoginResponse(
    @SerializedName("status")  val status: JsonElement? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("user")    val user: LoginUser? = null
)
