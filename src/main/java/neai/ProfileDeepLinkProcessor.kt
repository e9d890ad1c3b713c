/*
 * Chooses between the Me page and a user profile for a profile deep link. It compares user_id with
 * AccountHelper's current user id and, when they match, checks whether TypeChecks.isRenderable
 * accepts the current route. Each branch emits one navigation event on the service from
 * ComponentLocator, and the method always returns true.
 */
package neai

import app.dispatch.StringFormatter
import app.account.AccountHelper
import org.koin.core.Koin
import app.deeplink3.DeepLinkData
import lacp.LogUtils
import app.navigation2.ContentItem
import app.navigation2.NavigationEvent
import app.navigation2.TypeChecks
import provider.Providers
import app.state.model.UserInitParam

// Handles "profile" deep links: opens a user profile or the Me page
class ProfileDeepLinkProcessor : AppComponent {
    
    companion object {
        private const val TAG = "ProfileDeepLinkProcessor"
    }

    override val enabledFeatures: Set<String> get() = setOf("profile")

    override suspend fun sendRequest(deepLink: DeepLinkData, currentRoute: ContentItem?): Boolean {
        val uri = deepLink.uri
        
        LogUtils.debug(TAG, "Processing profile deep link")
        
        val source = uri.getQueryParameter("source") ?: ""
        val userId = uri.getQueryParameter("user_id")

        StringFormatter.logDebug("user_id: ", userId, TAG)
        // currentUserId is read again at the comparison below rather than cached.
        StringFormatter.logDebug("current user_id: ", AccountHelper.currentUserId(), TAG)

        // A missing or empty user_id opens the Me page, whatever the current route.
        if (userId.isNullOrEmpty()){
            ComponentLocator.resolveCaService(this)
                .emit(NavigationEvent.NavigateToMe(source))
        } else {
            // For a link to one's own id, e.g. user_id=42 while signed in as 42, the route
            // decides: if isRenderable accepts it, the Me page opens, and otherwise the user's own
            // profile page opens.
            if (userId == AccountHelper.currentUserId()){
                val isMainTabPage = TypeChecks.isRenderable(currentRoute)
                LogUtils.debug(TAG, "current route: ${currentRoute?.key}, isMainTabPage: $isMainTabPage")

                if (!isMainTabPage){
                    LogUtils.debug(TAG, "not in main tab, navigating to user profile")
                    // The link's source is passed on as the profile's source.
                    ComponentLocator.resolveCaService(this)
                        .emit(
                            NavigationEvent.NavigateToUserProfile(
                                initParam = UserInitParam(
                                    source = source,
                                    userId = userId
                                )
                            )
                        )
                } else {
                    LogUtils.debug(TAG, "in main tab and user_id matches current user, navigating to Me page")
                    ComponentLocator.resolveCaService(this)
                        .emit(NavigationEvent.NavigateToMe(source))
                }
            } else {
                // Any other id opens that user's profile with the link's source.
                LogUtils.debug(TAG, "navigating to user profile")
                ComponentLocator.resolveCaService(this)
                    .emit(
                        NavigationEvent.NavigateToUserProfile(
                            initParam = UserInitParam(
                                source = source,
                                userId = userId
                            )
                        )
                    )
            }
        }
        
        return true
    }

    override fun provide(): Koin = Providers.defaultProvider()
}
