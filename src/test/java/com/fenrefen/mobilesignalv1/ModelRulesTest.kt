/*
 * Pins down how isSuccess, isConfirm and asText read each JSON shape the server may send as
 * status, and what they give for a missing status.
 */
package com.fenrefen.mobilesignalv1

import com.fenrefen.mobilesignalv1.data.model.asText
import com.fenrefen.mobilesignalv1.data.model.isConfirm
import com.fenrefen.mobilesignalv1.data.model.isSuccess
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test

class ModelRulesTest {
    private fun json(text: String): JsonElement = JsonParser.parseString(text)

    @Test fun statusShapesTheServerMaySend() {
        val shapes = listOf("true", "false", "\"success\"", "\"onay\"", "\"error\"", "1", "null", "{\"a\":1}")
        // Only true, "success" and "onay" count as success. The number 1, null and an object do
        // not.
        assertEquals(listOf(true, false, true, true, false, false, false, false), shapes.map { json(it).isSuccess() })
        // isConfirm holds only for the string "onay".
        assertEquals(listOf(false, false, false, true, false, false, false, false), shapes.map { json(it).isConfirm() })
        // asText gives strings without their quotes, JSON null as an empty string, and any other
        // value as its JSON text.
        assertEquals(listOf("true", "false", "success", "onay", "error", "1", "", "{\"a\":1}"), shapes.map { json(it).asText() })
        val missing: JsonElement? = null
        // Kotlin null, meaning no status field at all, gives false, false and an empty string.
        assertEquals(listOf(false, false, ""), listOf(missing.isSuccess(), missing.isConfirm(), missing.asText()))
    }
}
