/*
 * Renders one role card per lazy-list index with both a tap action and a remove action, each
 * handing the item's index back to the caller.
 */
package traverse

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import app.globalchat.ItemCallbackLambda

private class RoleCardWithPickerItem(
    private val roles: List<TraverseRole>,
    private val isEditable: Boolean,
    private val onRoleClicked: (Int) -> Unit,
    private val selectedRoles: List<TraverseRole>,
    private val onRoleRemoved: (Int) -> Unit,
) : LazyItemScope.(Int, Composer, Int) -> Unit {
    override fun invoke(
        itemScope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        val role = roles[index]
        val clickHandler = ItemCallbackLambda(onRoleClicked, selectedRoles, index, 4)
        val removeHandler = {
            onRoleRemoved(index)
        }
        // isAdded is always false here, so no card in this list shows the added state; unlike
        // RoleCardItemContent, each card gets a remove callback.
        TraverseEditorRoleCard(
            role = role,
            isAdded = false,
            isEditable = isEditable,
            onClick = clickHandler,
            onRemove = removeHandler,
            composer = composer,
            changed = 0,
            default = 8,
        )
    }
}
