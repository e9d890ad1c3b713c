/*
 * Renders one role card per lazy-list index, and a tap reports that index through onRoleClicked;
 * the card gets no remove action.
 */
package traverse

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer

private class RoleCardItemContent(
    private val roles: List<TraverseRole>,
    private val selectedRoles: List<TraverseRole>,
    private val isEditable: Boolean,
    private val onRoleClicked: (Int) -> Unit,
) : LazyItemScope.(Int, Composer, Int) -> Unit {
    override fun invoke(
        itemScope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        val role = roles[index]
        // Matches by position: the card counts as added only when selectedRoles holds an equal
        // role at the same index, and past its end getOrNull gives null, so the card stays
        // unmarked.
        val isAdded = role == selectedRoles.getOrNull(index)
        val clickHandler = {
            onRoleClicked(index)
        }
        TraverseEditorRoleCard(
            role = role,
            isAdded = isAdded,
            isEditable = isEditable,
            onClick = clickHandler,
            onRemove = null,
            composer = composer,
            changed = 0,
            default = 16,
        )
    }
}
