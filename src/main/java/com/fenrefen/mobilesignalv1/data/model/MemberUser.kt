/*
 * Mirrors LoginUser's fields without SerializedName, so Gson would match adSoyad literally.
 */
package com.fenrefen.mobilesignalv1.data.model

data class MemberUser(
    val id: Int = 0,
    val username: String = "",
    val email: String = "",
    val adSoyad: String = ""
)
