/*
 * Sends the chosen on-this-day items to the global chat creation screen. A launcher holds a view
 * model, an entry parameter and the item list. openGlobalZenroBex builds a chat parameter from
 * them, dispatches navigation only if one is built, and always clears the view model's loading
 * flag. The function is suspend, so it must be called from a coroutine.
 */
package onthisday

import app.onthisday.OnThisDayViewModel
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam
import globalchat.RoleImageClickLambda
import kotlinx.coroutines.flow.update
import app.state.model.OnThisDayInitParam
import app.navigation2.InitParamNavigation

class OnThisDayDetailLauncher(
    val profileState: OnThisDayViewModel,
    val userHomeOptionsItem: OnThisDayInitParam,
    val usingDoc: List<Any>
) {
    suspend fun openGlobalZenroBex() { // Hands the selected on-this-day items over to the global chat creator
        try {
            // The arguments are positional, so their order must match the builder's signature. The
            // entrance info, topic ids and source all come from the entry parameter.
            val globalChatParam: GlobalZenroBexInitParam? = profileState.lock.buildMultiImageGlobalChatParam(
                "on_this_day_detail",
                userHomeOptionsItem.customEntranceInfo,
                userHomeOptionsItem.topicIds,
                userHomeOptionsItem.source,
                usingDoc,
                "on_this_day",
                true,
                RoleImageClickLambda(profileState, null, 21)
            )

            // If the builder returns null, nothing is dispatched and no error is raised. The
            // finally block still ends loading. An exception from the builder also passes through
            // finally, then reaches the caller.
            if (globalChatParam != null) {
                profileState.navigatorDispatcher.dispatch(
                    InitParamNavigation.NavigateToGlobalZenroBex(globalChatParam)
                )
            }
        } finally {
            // Clear the in-progress flag whether or not navigation happened.
            profileState._uiState.update { it.copy(isLoading = false) }
        }
    }
}
