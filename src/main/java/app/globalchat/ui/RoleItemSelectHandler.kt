package app.globalchat.ui

import com.callelor.moment.home.page.zendario.data.RoleItem
import app.zendario.form.StoryboardFormModel

private class RoleItemSelectHandler(
    private val onSelect: (String, Int, Any?) -> Unit,
    private val owner: StoryboardFormModel,
    private val kind: Int
) : (Int, Any?) -> Unit {
    /**
     * Any kind other than 0 or 1 behaves like kind 0. A null item, or an item of the wrong type,
     * throws at the cast.
     */
    override fun invoke(selectedIndex: Int, item: Any?) {
        // Kind 1 passes a whole list of role items, the others a single one.
        when (kind) {
            0 -> onSelect(owner.id, selectedIndex, item as RoleItem)
            1 -> onSelect(owner.id, selectedIndex, item as List<*>)
            else -> onSelect(owner.id, selectedIndex, item as RoleItem)
        }
    }
}
