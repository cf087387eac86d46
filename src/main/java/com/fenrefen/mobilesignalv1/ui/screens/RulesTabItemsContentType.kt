package com.fenrefen.mobilesignalv1.ui.screens

// RulesTab → items(contentType = { ... }) çağrısında sıra numarasını öğenin içerik türüne çeviren sınıf.
internal class RulesTabItemsContentType<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : Function1<Int, Any?> {
    /**
     * The index must lie within items; the lambda sees the item, not the position.
     */
    override fun invoke(index: Int): Any? = contentType(items.get(index))
}
