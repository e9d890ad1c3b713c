package app.globalchat.ui

import com.callelor.moment.common.bean.zendario.QuateVikItem
import com.callelor.moment.home.page.zendario.data.RoleItem
import app.zendario.form.QuateVikCard
import app.zendario.form.Identifiable
import app.zendario.form.StoryboardCard

/**
 * Both parameters are typed Any, so one class can serve two argument orders. The kind fixes which
 * order applies and which owner type is expected.
 */
private class RoleItemSelectionHandler(
    private val onSelect: (String, Any, Any) -> Unit,
    private val owner: Identifiable,
    private val kind: Int
) : (Any, Any) -> Unit {

    override fun invoke(first: Any, second: Any) {
        // Kinds 0 and 1 receive (index, role item), the art style kind receives (style, index).
        when (kind) {
            // Kinds 0 and 1 are handled identically. Any other kind needs an QuateVikCard owner,
            // or the cast throws.
            0 -> onSelect((owner as StoryboardCard).id, first as Int, second as RoleItem)
            1 -> onSelect((owner as StoryboardCard).id, first as Int, second as RoleItem)
            else -> onSelect((owner as QuateVikCard).id, first as QuateVikItem, second as Int)
        }
    }
}
