package com.fenrefen.mobilesignalv1.ui.screens

import com.fenrefen.mobilesignalv1.data.model.ApiKeyItem

// KeysTab → items(...) çağrısında contentType parametresinin varsayılan { null } lambda'sı.
internal object KeysTabItemsNullContentType : Function1<ApiKeyItem?, Void?> {
    /**
     * Ignores the item, even a null one, and always returns null.
     */
    override fun invoke(item: ApiKeyItem?): Void? = null
}
