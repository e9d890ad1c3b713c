/*
 * Forwards every text change with the owner's id, and passes the text on to the commit callback
 * only when the change is committed.
 */
package app.globalchat.ui

import app.zendario.form.QuestionCard

private class TextChangeHandler(
    private val onTextChanged: (String, String) -> Unit,
    private val owner: QuestionCard,
    private val onCommit: (String) -> Unit
) : (String, Boolean) -> Unit {
    override fun invoke(text: String, committed: Boolean) {
        onTextChanged(owner.id, text)
        if (committed) onCommit(text)
    }
}
