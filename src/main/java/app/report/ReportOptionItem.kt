/*
 * Describes the report entry of a MoreAction menu: getIndex returns a drawable id, getLabel a
 * fixed string, getName a localized name, and onDismiss forwards to the click callback.
 */
package app.report

import app.util2.StringResources
import com.callelor.moment.home.HomeDrawableIds
import com.callelor.moment.home.HomeStrings as HomeStringIds

/**
 * 举报选项菜单项。
 */
class ReportOptionItem(
    private val onClicked: () -> Unit,
) : MoreAction {
    override fun onDismiss() {
        onClicked()
    }

    override fun getIndex(): Int? = HomeDrawableIds.icon_share_report

    override fun getLabel(): String = "profile_option_report_button"

    override fun getName(): String = StringResources.getString(HomeStringIds.home_feed_report)
}
