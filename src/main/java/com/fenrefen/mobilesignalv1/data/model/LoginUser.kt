/*
 * User record nested in a login reply; the JSON key ad_soyad is read into adSoyad.
 */
package com.fenrefen.mobilesignalv1.data.model

import com.google.gson.annotations.SerializedName

data class LoginUser(
    @SerializedName("id")       val id: Int = 0,
    @SerializedName("username") val username: String = "",
    @SerializedName("email")    val email: String = "",
    @SerializedName("ad_soyad") val adSoyad: String = ""
)
