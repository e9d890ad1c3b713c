/*
 * Picks the state the story creation entry should take. resolveAction checks the local visibility
 * flag first and returns without a network call when it is off. Otherwise resolveState fetches the
 * creation status and turns the response into a private Success or Failed result, and
 * resolveAction maps that result to one public state. The constructor parameters let callers
 * replace the visibility check, the intro-seen lookup and the unavailable message.
 */
package app.zendario

import zendario.data.FenbeLixCreationStatusData
import animation.CreatorIntroStore
import animation.IntroCreatorType
import animation.IntroDefaults
import app.globalchat.GlobalChatTestGroup
import lacp.AppLogger
import app.util2.StringResources
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.utils.helper.ConfigHelper
import com.callelor.moment.home.page.zendario.api.CreatorApiProvider
import drawable.CommonStrings

class StoryEntryResolver internal constructor(
    // The entry is shown only when the config flag is on and the user is not in the control group.
    val isEntryVisibleProvider: () -> Boolean = {
        ConfigHelper.isFenbeLixEntryEnabled() &&
            GlobalChatTestGroup.currentTestGroup() != "control"
    },
    private val hasSeenCreatorIntroProvider: () -> Boolean = { CreatorIntroStore.hasSeenCreatorIntro() },
    private val unavailableMessageProvider: () -> String = {
        StringResources.getString(
            com.callelor.moment.home.R.string.home_interactive_story_entry_unavailable,
        )
    },
) {
    // Keeps the network outcome apart from the public states, so a failure becomes ErrorState in
    // one place.
    private sealed class StoryEntryResult {
        data class Success(val data: FenbeLixCreationStatusData) : StoryEntryResult()
        data class Failed(val message: String) : StoryEntryResult()
    }

    // Checks run in a fixed order and the first match wins: local visibility, fetch failure,
    // server visibility, pending upgrade, then the intro choice. An upgrade prompt therefore shows
    // even when creation is allowed.
    suspend fun resolveAction(): StoryEntryState {
        if (!isEntryVisibleProvider()) {
            return UnavailableState(unavailableMessageProvider())
        }

        return when (val result = resolveState()) {
            is StoryEntryResult.Failed -> ErrorState(result.message)
            is StoryEntryResult.Success -> {
                val statusData = result.data
                if (!statusData.isEntryVisible) {
                    // Unlike the local check above, this state also carries the fetched status
                    // data.
                    return UnavailableState(unavailableMessageProvider(), statusData)
                }
                if (statusData.upgradeInfo != null) {
                    return UpgradeAvailableState(statusData)
                }
                // The intro is skipped only when creation is enabled and the intro was already seen.
                val creatorType = IntroDefaults.resolveCreatorType(
                    statusData.isCreationAllowed,
                    statusData.isCreationAllowed && hasSeenCreatorIntroProvider(),
                )
                // requireNotNull throws if any type other than DIRECT_CREATOR has a null
                // introPage.
                when (creatorType) {
                    IntroCreatorType.DIRECT_CREATOR -> DirectCreatorState(statusData)
                    else -> OpenIntroState(requireNotNull(creatorType.introPage), statusData)
                }
            }
        }
    }

    private suspend fun resolveState(): StoryEntryResult {
        return try {
            val response = CreatorApiProvider.getInstance().fetchFenbeLixCreationStatus()
            val data = response.data
            if (response.isSuccess && data != null) {
                StoryEntryResult.Success(data)
            } else {
                // A null or blank server message falls back to the localized unavailable string.
                // For example, a msg of "  " becomes null through ifBlank, so the resource string
                // is used.
                StoryEntryResult.Failed(
                    response.msg?.ifBlank { null }
                        ?: StringResources.getString(com.callelor.moment.home.R.string.home_interactive_story_entry_unavailable),
                )
            }
        } catch (error: Exception) {
            // Any exception from the fetch is logged and reported with the generic network error
            // text instead of propagating.
            AppLogger.getLogE(error)
            StoryEntryResult.Failed(CommonStrings.networkErrorText)
        }
    }
}
