/*
 * Wraps a PanelViewModel so that calling it with no arguments runs vm.clearCreatedKey.
 */
package com.fenrefen.mobilesignalv1.ui.screens

import com.fenrefen.mobilesignalv1.ui.viewmodel.PanelViewModel

// PanelScreen'deki vm::clearCreatedKey fonksiyon referansı.
internal class PanelScreenClearCreatedKey(
    private val vm: PanelViewModel,
) : Function0<Unit> {
    override fun invoke() {
        vm.clearCreatedKey()
    }
}
