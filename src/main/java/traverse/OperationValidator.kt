package traverse

/**
 * Checks whether a [TraverseOperation] is valid against a given editor state.
 *
 * - An add is valid when [addAllowed] is set.
 * - A replace is valid when its index lies within the editor's current slots + added roles combined.
 */
internal object OperationValidator {
    fun isValidFor(
        operation: TraverseOperation,
        editor: TraverseEditorState,
        addAllowed: Boolean,
    ): Boolean {
        if (operation == AddItemEvent) {
            return addAllowed
        }
        // Any operation other than AddItemEvent or ReplaceAction throws
        // NoWhenBranchMatchedException instead of returning false.
        if (operation !is ReplaceAction) throw NoWhenBranchMatchedException()
        val totalSlots = editor.currentRoleSlots.size + editor.addedRoles.size
        // The range is half-open: with 2 slots and 1 added role, indices 0 to 2 pass and 3 fails.
        return operation.index in 0..<totalSlots
    }
}
