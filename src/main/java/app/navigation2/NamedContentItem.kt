package app.navigation2

/**
 * A route key for a screen that opens with an init param: [name] is the instanceId under which
 * that param was registered in NavigationState.
 */
interface NamedContentItem : ContentItem {
    val name: String
}
