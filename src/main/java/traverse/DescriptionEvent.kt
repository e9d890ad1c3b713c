package traverse

/**
 * How a traverse session is launched: [FocusDescriptionEvent], [OpenRolePicker] or
 * [OpenPanelDescriptionEvent].
 */
sealed interface DescriptionEvent

typealias LaunchIntent = DescriptionEvent
typealias TraverseEvent = DescriptionEvent
typealias TraverseSource = DescriptionEvent
