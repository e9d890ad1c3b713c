/*
 * Waits until the profile page is loaded without error, lists a story or draft item, and the
 * Compose flag is true, then hands that single true to CreatorEventCollector.
 */
package orfo

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import com.callelor.moment.home.page.zendario.rolelibrary.CreatorEventCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.take
import profile.UserProfileViewModel
import app.profile.ItemViewType

suspend fun MeScreenInitLambda(
    viewModel: UserProfileViewModel,
    state: MutableState<Boolean>,
    context: Context
) {
    // Any change in the three sources recomputes the result; FilterCollector drops false, so
    // take(1) stops at the first true.
    combine(
        viewModel.uiState,
        viewModel.combinedStateFlow,
        snapshotFlow { state.value }
    ) { profileInfo, items, meFlag ->
        val hasContent = items.any { it.type == ItemViewType.TYPE_STORY || it.type == ItemViewType.TYPE_DRAFT }
        !profileInfo.isLoadingPage && !profileInfo.isErrorPage && hasContent && meFlag
    }
        .let { upstream -> flow<Boolean> { upstream.collect(FilterCollector(this)) } }
        .take(1)
        .collect(CreatorEventCollector(context, 21))
}
