package traverse

/**
 * Input events of the traverse panel: [OpenPanelEvent], [OneClickEvent], [FocusInputEvent] and
 * [RecommendedOption].
 */
sealed interface InputEvent

typealias TraverseInput = InputEvent
