/*
 * Collects flow values and invokes onMatch each time one equals the target state picked by kind.
 */
package com.callelor.moment.home.page.onboarding.interest

import kotlinx.coroutines.flow.FlowCollector
import app.swipe.anim.SheetValue2

private class HiddenStateCollector(
    private val kind: Int,
    private val onMatch: () -> Unit,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Kind 0 targets CompleteState.INSTANCE; every other kind targets SheetValue2.Hidden.
        when (kind) {
            0 -> if (value == CompleteState.INSTANCE) onMatch()
            else -> if (value == SheetValue2.Hidden) onMatch()
        }
    }
}
