package app.compose.stability

import app.navigation3.BaseInitParam
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import lacp.LogUtils

/**
 * Holds navigation-related state: pending init params and a protection flag.
 */
class NavigationState {
    companion object {
        private const val TAG = "NavigationState"
        private const val PROTECTION_PERIOD_MS = 1000L // 1 second
    }

    // Pending init params
    @PublishedApi
    internal val initParamList = MutableStateFlow<List<BaseInitParam>>(emptyList())

    // Protection flag
    val protectionActive = MutableStateFlow(false)

    val isProtectionActive: StateFlow<Boolean> = protectionActive.asStateFlow()

    /** The chat list screen, registered while it is shown, which can return to its top level. */
    fun interface ChatListProvider {
        fun toTopLevel()
    }

    private var registeredChatListProvider: ChatListProvider? = null

    fun registerChatListProvider(provider: ChatListProvider?) {
        registeredChatListProvider = provider
    }

    fun getChatListProvider(): ChatListProvider? = registeredChatListProvider

    /**
     * The pending init param of type [T] registered for the screen [instanceId], or null when none
     * was registered (or it was of another type).
     */
    inline fun <reified T : BaseInitParam> findInitParam(instanceId: String): T? =
        initParamList.value.filterIsInstance<T>().firstOrNull { it.instanceId == instanceId }

    fun addInitParam(param: BaseInitParam) {
        LogUtils.info(TAG, "addInitParam: ${param::class.simpleName}, instanceId=${param.instanceId}")
        // The update call retries on contention, so concurrent calls do not lose entries. Order of
        // arrival is kept, and duplicates are allowed.
        initParamList.update { currentParams ->
            currentParams + param
        }
    }
}
