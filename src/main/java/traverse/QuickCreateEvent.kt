package traverse

/**
 * Quick-create (new role) panel events: [QuickCreateVisible], [QuickCreateImageClickEvent],
 * [QuickCreateNameInputEvent], [QuickCreateSubmitEvent] and [QuickCreateClosed].
 */
sealed interface QuickCreateEvent
