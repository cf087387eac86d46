/*
 * Extensions that read loosely typed Gson fields without throwing. A value counts as success when
 * it is true or the string "success" or "onay", and counts as a confirmation only for "onay".
 */
package com.fenrefen.mobilesignalv1.data.model

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive

/** success/onay esnekliği. */
fun JsonElement?.isSuccess(): Boolean {
    if (this == null || isJsonNull || !isJsonPrimitive) return false
    val p = asJsonPrimitive
    if (p.isBoolean) return p.asBoolean
    if (p.isString) return p.asString == "success" || p.asString == "onay"
    return false
}

fun JsonElement?.isConfirm(): Boolean =
    this != null && !isJsonNull && isJsonPrimitive &&
        asJsonPrimitive.isString && asJsonPrimitive.asString == "onay"

fun JsonElement?.asText(): String {
    if (this == null || isJsonNull) return ""
    if (isJsonPrimitive) {
        val p = asJsonPrimitive
        return when {
            p.isBoolean -> p.asBoolean.toString()
            p.isNumber -> p.asNumber.toString()
            p.isString -> p.asString
            else -> toString()
        }
    }
    // Arrays and objects come back as their JSON text; only null or JsonNull gives an empty
    // string.
    return toString()
}
