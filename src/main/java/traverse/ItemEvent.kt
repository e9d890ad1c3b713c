package traverse

/**
 * Role picker operations: [AddItemEvent] adds a role, [ReplaceAction] replaces the role at an index.
 */
sealed interface ItemEvent

typealias PickerOperation = ItemEvent
typealias TraverseOperation = ItemEvent
typealias TraverseAction = ItemEvent
