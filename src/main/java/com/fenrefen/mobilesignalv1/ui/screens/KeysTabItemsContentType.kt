package com.fenrefen.mobilesignalv1.ui.screens

import com.fenrefen.mobilesignalv1.data.model.ApiKeyItem

// KeysTab → items(contentType = { ... }) çağrısında sıra numarasını öğenin içerik türüne çeviren sınıf.
internal class KeysTabItemsContentType(
    private val contentType: (ApiKeyItem) -> Any?,
    private val items: List<ApiKeyItem>,
) : Function1<Int, Any?> {
    /**
     * Turns a list position into its item's content type; an out-of-range index throws.
     */
    override fun invoke(index: Int): Any? = contentType(items.get(index))
}
