package app.report

import app.util2.StringResources
import com.callelor.moment.home.HomeDrawableIds
import com.callelor.moment.home.HomeStrings as HomeStringIds

class RemoveFollowerOption(
    private val onClicked: () -> Unit
) : RecommendsListener {
    override val name: String get() = StringResources.getString(HomeStringIds.home_feed_remove_follower)
    override val icon: Int get() = HomeDrawableIds.home_icon_profile_remove_follow
    /**
     * Unlike name, this is a fixed identifier string, not a localized resource, so it stays the
     * same in every language.
     */
    override val label: String
        get() = "profile_option_remove_follower_button"

    override fun onClicked() {
        this.onClicked.invoke()
    }
}
