/*
 * Describes a block or unblock menu action whose text follows the blocked flag, and runs the
 * supplied callback when dismissed.
 */
package app.report

import app.util2.StringResources

class BlockUserAction(
    private val blocked: Boolean,
    private val onClicked: () -> Unit,
) : MoreAction {
    override fun onDismiss() {
        onClicked()
    }

    override fun getIndex(): Int? = com.callelor.moment.home.HomeDrawableIds.icon_share_block

    /**
     * The label is a fixed key, used elsewhere as a test tag, unlike the localized name below.
     */
    override fun getLabel(): String = if (blocked) {
        "profile_option_unblock_button"
    } else {
        "profile_option_block_button"
    }

    override fun getName(): String = if (blocked) {
        StringResources.getString(com.callelor.moment.home.R.string.home_block_cancel_action)
    } else {
        StringResources.getString(com.callelor.moment.home.R.string.home_block_action)
    }
}
