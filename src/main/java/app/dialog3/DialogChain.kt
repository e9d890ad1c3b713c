/*
 * Tracks a group's dialogs still to show, alongside the chain's original size.
 */
package app.dialog3

data class DialogChain(val groupId: String, val remaining: ArrayDeque<DialogState>, val total: Int)
