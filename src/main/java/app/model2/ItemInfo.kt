/*
 * Sealed contract for item details: id, type, tag, position, source and view modes.
 */
package app.model2

sealed interface ItemInfo {
    val insertSource: ViewMode

    val itemType: Int

    val tag: String?

    val index: Int

    val mode: ViewMode

    val source: String

    val itemId: String
}
