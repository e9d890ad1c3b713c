package app.report

import app.util2.StringResources
import com.callelor.moment.home.HomeDrawableIds
import com.callelor.moment.home.HomeStrings as HomeStringIds

/**
 * 举报选项菜单项。
 */
class ReportOptionItem(
    private val onClicked: () -> Unit,
) : Listener {
    /**
     * Dismissal runs onClicked, so it performs the report action.
     */
    override fun onDismiss() {
        onClicked()
    }

    override val index: Int?
        get() = HomeDrawableIds.icon_share_report

    override val label: String
        get() = "profile_option_report_button"

    /**
     * Looked up again on every read.
     */
    override val name: String
        get() = StringResources.getString(HomeStringIds.home_feed_report)
}
