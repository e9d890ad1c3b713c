/*
 * Opens the profile of the user given at construction and tags the navigation with a share_link
 * source.
 */
package share

import app.navigation2.AppNavigator
import app.navigation2.toNavigationAction
import app.state.model.UserInitParam

internal class ShareLinkNavigator(
    private val navigator: AppNavigator,
    private val user: RecommendUser
) : (RecommendUser) -> Unit {
    /**
     * The argument to invoke is not read; the target comes from the constructor.
     */
    override fun invoke(it: RecommendUser) {
        val intent = UserInitParam(
            source = "share_link",
            userId = user.id
        ).toNavigationAction()
        navigator.dispatch(intent)
    }
}
