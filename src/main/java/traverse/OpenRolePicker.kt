package traverse

/**
 * Launch intent that opens the role picker with [operation] when the session starts.
 */
internal data class OpenRolePicker(
    val operation: TraverseOperation,
) : LaunchIntent
