/*
 * Sets the editable flag on the user text messages of a chat list. Marking picks the newest
 * message that may still be edited, and blocking sets editBlocked so that later marking skips that
 * message.
 */
package app.globalchat

import app.zendario.form.UserText
import app.zendario.form.Identifiable

internal fun List<Identifiable>.blockCurrentEditableUserText(): List<Identifiable> {
    val editableIndex = indexOfLast { message ->
        message is UserText && message.editable
    }
    if (editableIndex < 0) {
        return this
    }
    return mapIndexed { index, message ->
        if (index == editableIndex && message is UserText) {
            message.copy(
                editable = false,
                editBlocked = true,
            )
        } else {
            message
        }
    }
}

internal fun List<Identifiable>.markLastEditableUserText(
    editEnabled: Boolean,
): List<Identifiable> {
    if (!editEnabled) {
        return map { message ->
            if (message is UserText) {
                message.copy(
                    editable = false,
                )
            } else {
                message
            }
        }
    }

    // The search starts from the newest message. Every UserText sharing the found request id
    // becomes editable, and when none qualifies, all are cleared.
    val editableRequestId = asReversed()
        .filterIsInstance<UserText>()
        .firstOrNull { userText -> userText.canBeEdited() }
        ?.requestId

    return map { message ->
        if (message is UserText) {
            message.copy(
                editable = message.requestId == editableRequestId,
            )
        } else {
            message
        }
    }
}

/**
 * A message qualifies only with a non-blank request id, and it must not bypass the agent, be
 * blocked or be already edited.
 */
private fun UserText.canBeEdited(): Boolean =
    requestId.isNotBlank() &&
        !bypassAgent &&
        !editBlocked &&
        !isEdited
