package com.fenrefen.mobilesignalv1.ui.screens

import com.fenrefen.mobilesignalv1.ui.viewmodel.PanelViewModel

// RulesTab içinde bir olayın kuralını açıp kapatan vm.saveRule(...) lambda sınıfı.
internal class RulesTabSaveRule(
    private val ev: String,
    private val vm: PanelViewModel,
) : Function1<Boolean, Unit> {
    override fun invoke(on: Boolean) {
        // The event name is fixed at construction; only the on/off flag changes per call.
        vm.saveRule(ev, on)
    }
}
