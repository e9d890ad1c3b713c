package traverse

/**
 * Immutable state of a traverse session.
 */
data class RedesignedTraverseSessionState(
    val editor: TraverseEditorState,
    val trackingContext: RedesignedTraverseTrackingContext,
    val rolePicker: TraverseRolePickerState?,
    val autoFocusDescription: Boolean,
    val isPanelShowTracked: Boolean,
    val didSubmitGeneration: Boolean,
    val createdRoleIds: Set<String>,
) {
    /**
     * Marks the open role picker as tracked-visible for [characterType];
     * returns this state unchanged when no picker is open.
     */
    fun markQuickCreateTrackedVisible(
        characterType: String = "other",
    ): RedesignedTraverseSessionState {
        val currentPicker = rolePicker
        return if (currentPicker == null) {
            this
        } else {
            // Both fields change together, and a picker is never created here.
            val updatedCardUi = currentPicker.copy(isQuickCreateTrackedVisible = true, trackedCharacterType = characterType)
            this.copy(rolePicker = updatedCardUi)
        }
    }

    /**
     * Opens the role picker for the given [operation] / [allowAdd] if the editor
     * is in the READY phase, no picker is already showing and the operation is valid.
     */
    fun openRolePicker(
        operation: TraverseOperation,
        allowAdd: Boolean = false,
    ): RedesignedTraverseSessionState {
        // A request while a picker is open or the editor isn't READY is ignored and returns the
        // same instance.
        if (editor.submissionPhase == GenerationStatus.READY && rolePicker == null) {
            val valid = OperationValidator.isValidFor(operation, editor, allowAdd)
            if (valid) {
                val updatedPicker =
                    TraverseRolePickerState(
                        operation = operation,
                        launchOrigin = PanelKind.Panel,
                    )
                return this.copy(rolePicker = updatedPicker)
            }
        }
        return this
    }

    companion object {
        /**
         * Creates a session for [sourceContext]; an [OpenRolePicker] launch intent with a valid
         * operation opens the role picker right away.
         */
        fun open(
            sourceContext: TraverseSourceContext,
            trackingContext: RedesignedTraverseTrackingContext,
            launchIntent: LaunchIntent,
            allowAdd: Boolean = false,
        ): RedesignedTraverseSessionState {
            // The editor is built first because validation checks the operation against it.
            val editor = sourceContext.createEditor()
            // Any other launch intent, or an operation invalid for the new editor, starts with no
            // picker; the READY phase isn't checked here.
            val initialPicker =
                (launchIntent as? OpenRolePicker)
                    ?.operation
                    ?.takeIf { OperationValidator.isValidFor(it, editor, allowAdd) }
                    ?.let { TraverseRolePickerState(it, PanelKind.EndCard) }
            return RedesignedTraverseSessionState(
                editor = editor,
                trackingContext = trackingContext,
                rolePicker = initialPicker,
                autoFocusDescription = launchIntent == FocusDescriptionEvent,
                isPanelShowTracked = false,
                didSubmitGeneration = false,
                createdRoleIds = emptySet(),
            )
        }
    }
}

typealias TraverseSessionState = RedesignedTraverseSessionState
