package com.fenrefen.mobilesignalv1.ui.screens

// RulesTab → items(...) çağrısında contentType parametresinin varsayılan { null } lambda'sı.
internal object RulesTabItemsNullContentType : Function1<Any?, Void?> {
    /**
     * Accepts any item, even null, and always answers null.
     */
    override fun invoke(item: Any?): Void? = null
}
