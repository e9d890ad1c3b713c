/*
 * Turns a tap on one role into an outcome: blocked, ignored, queued, or an action object passed to
 * onResult, with confirmations also sent to onConfirm.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

internal class RoleSelectionAction(
    private val selectionAllowed: Boolean,
    private val role: RoleSummary,
    private val controller: RoleLibraryState,
    private val onBlocked: () -> Unit,
    private val onConfirm: (RoleSummary, RoleTab) -> Unit,
    private val tab: RoleTab,
    private val onResult: (Any?) -> Unit,
) : () -> Unit {
    override fun invoke() {
        val isOwner = role.isOwner
        // Owners get through even when selection is not allowed; others go to onBlocked.
        if (selectionAllowed || isOwner) {
            val action: Any? = when {
                controller.busy || !controller.canSelect(role) -> null
                // An owner role that needs a cover but has a null or blank cover URL opens quick
                // create instead.
                isOwner -> if (role.coverRequired && role.coverImageUrl.isNullOrBlank()) {
                    OpenQuickCreate(role)
                } else {
                    OpenOwnerPanel(role)
                }
                controller.selectionMode == SelectionMode.ImmediateSingle -> {
                    controller.selectImmediately(role)
                }
                else -> {
                    // Other modes only queue the role, so the null result skips every callback.
                    controller.queueSelection(role)
                    null
                }
            }
            when (action) {
                null -> Unit
                is ConfirmSelection -> {
                    // onConfirm runs before onResult receives the same action.
                    onConfirm(role, tab)
                    onResult(action)
                }
                else -> onResult(action)
            }
        } else {
            onBlocked()
        }
    }
}
