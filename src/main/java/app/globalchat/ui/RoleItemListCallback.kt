package app.globalchat.ui

import com.callelor.moment.home.page.zendario.data.RoleItem
import app.zendario.form.CreateStoryForm

private class RoleItemListCallback(
    private val onSelect: (String, Int, Any?) -> Unit,
    private val owner: CreateStoryForm,
    private val kind: Int
) : (Int, Any?) -> Unit {
    /**
     * Any kind besides 0 and 1 falls back to a single RoleItem. A null item fails every cast.
     */
    override fun invoke(index: Int, item: Any?) {
        // Kind 1 passes a whole list of role items, the others a single one.
        when (kind) {
            0 -> onSelect(owner.id, index, item as RoleItem)
            1 -> onSelect(owner.id, index, item as List<*>)
            else -> onSelect(owner.id, index, item as RoleItem)
        }
    }
}
