package profile

import app.globalchat.GlobalChatCollector
import com.callelor.moment.home.page.zendario.rolelibrary.RoleLibraryCache

// type 0 loads the profile, 1 loads the user's items, anything else follows the role library flow
internal suspend fun UserProfileViewModel.loadUser(type: Int, userId: String): Any? {
    return when (type) {
        0 -> loadUserProfileInternal(userId)
        1 -> loadUserItemsInternal(userId, 1)
        else -> {
            // collect returns Unit, and only once the flow finishes, so this branch suspends for
            // the whole collection.
            RoleLibraryCache.cache.flow.collect(
                GlobalChatCollector(8, this, userId)
            )
        }
    }
}
