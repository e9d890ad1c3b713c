/*
 * Holds the two lists that splitStoryboardHistoryMessages returns after merging cards.
 */
package app.globalchat2

import app.zendario.form.Identifiable

internal data class StoryboardHistoryMessageSplit(
    val olderMessages: List<Identifiable>,
    val currentMessages: List<Identifiable>
)
