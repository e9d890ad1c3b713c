/*
 * Bundles six flags, marked immutable for Compose, that say which text editing, focus,
 * input-method and confirm actions a story editor allows.
 */
package zendario.uplift

import androidx.compose.runtime.Immutable

@Immutable
data class ModifyStoryInteractionPolicy(
    val canEditText: Boolean,
    val shouldRequestInitialFocus: Boolean,
    val canSwitchInputMethod: Boolean,
    val showInputMethodSwitcher: Boolean,
    val canConfirm: Boolean,
    val shouldCommitTextOnConfirm: Boolean
)
