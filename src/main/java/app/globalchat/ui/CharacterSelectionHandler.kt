package app.globalchat.ui

import com.callelor.moment.common.bean.wss.globalchat.CharacterFullInfo
import app.zendario.form.CharacterCard

private class CharacterSelectionHandler(
    private val onSelect: (String, Any) -> Unit,
    private val owner: CharacterCard,
    private val kind: Int
) : (Any) -> Unit {
    /**
     * The input must match the kind: a Boolean for kind 0 and a CharacterFullInfo otherwise, or
     * the cast throws.
     */
    override fun invoke(input: Any) {
        // Kind 0 forwards a toggle flag, the other kind a selected character.
        when (kind) {
            0 -> onSelect(owner.id, input as Boolean)
            else -> onSelect(owner.id, input as CharacterFullInfo)
        }
    }
}
