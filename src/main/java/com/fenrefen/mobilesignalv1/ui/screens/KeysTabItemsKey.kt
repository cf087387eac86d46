package com.fenrefen.mobilesignalv1.ui.screens

import com.fenrefen.mobilesignalv1.data.model.ApiKeyItem

// KeysTab → items(key = { ... }) çağrısında sıra numarasını öğenin anahtarına çeviren sınıf.
internal class KeysTabItemsKey(
    private val key: (ApiKeyItem) -> Any,
    private val items: List<ApiKeyItem>,
) : Function1<Int, Any> {
    /**
     * Keys must be unique and stable; get throws on an out-of-range index.
     */
    override fun invoke(index: Int): Any = key(items.get(index))
}
