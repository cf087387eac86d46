package com.fenrefen.mobilesignalv1.ui.screens

// RulesTab → items(key = { ... }) çağrısında sıra numarasını öğenin anahtarına çeviren sınıf.
internal class RulesTabItemsKey<T>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : Function1<Int, Any> {
    /**
     * Generic over T; the returned keys must stay unique across items.
     */
    override fun invoke(index: Int): Any = key(items.get(index))
}
