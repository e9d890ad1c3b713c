package app.report

import app.util2.StringResources
import com.callelor.moment.home.HomeDrawableIds
import com.callelor.moment.home.HomeStrings as HomeStringIds

class RemoveFollowerOption(
    private val onClicked: () -> Unit
) : MoreAction {
    override fun getName(): String = StringResources.getString(HomeStringIds.home_feed_remove_follower)
    override fun getIndex(): Int? = HomeDrawableIds.home_icon_profile_remove_follow
    /**
     * Unlike name, this is a fixed identifier string, not a localized resource, so it stays the
     * same in every language.
     */
    override fun getLabel(): String = "profile_option_remove_follower_button"

    // Dismissing the sheet entry runs the click callback, as for the other MoreActions.
    override fun onDismiss() {
        this.onClicked.invoke()
    }
}
