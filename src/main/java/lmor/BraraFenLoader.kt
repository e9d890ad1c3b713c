/*
 * Fetches the first page of recommended roles and writes the outcome into the view model's state.
 * A success drops duplicate character ids, reapplies role changes recorded while the request was
 * running, and derives the first-load, append and cursor fields from the page; a failure stores an
 * error carrying the message and stops paging. Both branches check the scope before writing, so a
 * cancelled load leaves state untouched.
 */
package lmor

import com.callelor.moment.home.page.zendario.rolelibrary.FailedResult
import com.callelor.moment.home.page.zendario.rolelibrary.LoadEndState
import com.callelor.moment.home.page.zendario.rolelibrary.RoleApiDefaults
import com.callelor.moment.home.page.zendario.rolelibrary.RoleError
import com.callelor.moment.home.page.zendario.rolelibrary.RoleLibraryTab
import com.callelor.moment.home.page.zendario.rolelibrary.RolePage
import com.callelor.moment.home.page.zendario.rolelibrary.SuccessResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

class BraraFenLoader(
    private val viewModel: GlobalZenroBexViewModel,
) {
    // 加载推荐角色首屏或升级为错误状态。
    suspend fun load(scope: CoroutineScope) {
        // A null cursor asks for the first page, 30 roles of the common tab.
        val result = RoleApiDefaults.getRoles(
            repository = viewModel.recommendedRoleRepository,
            tab = RoleLibraryTab.Common,
            pageSize = 30,
            cursor = null,
        )
        when (result) {
            is SuccessResult -> {
                // ensureActive throws CancellationException if the scope was cancelled during the
                // request, so no stale result is written.
                scope.ensureActive()
                val value = result.value
                // distinctBy keeps the first role for each characterId, so a page repeating an id
                // yields only its earliest entry.
                val distinctRoles = (value as RolePage).items
                    .distinctBy { it.characterId }
                // Changes made while the request was in flight are merged in here, otherwise they
                // would be lost when the fetched list replaces the current one.
                val mergedRoles = viewModel.applyRecommendedRoleChanges(
                    roles = distinctRoles,
                    changes = viewModel.recommendedRoleChangesDuringLoad,
                )
                viewModel.updateState {
                    copy(
                        recommendedRoles = mergedRoles,
                        recommendedRolesFirstLoadState = viewModel.recommendedRolesFirstLoadState(mergedRoles),
                        recommendedRolesAppendState = run {
                            val hasNextTmp = value.hasNext
                            val nextCursorTmp = value.nextCursor
                            viewModel.recommendedRolesAppendState(
                                hasNext = hasNextTmp,
                                nextCursor = nextCursorTmp,
                            )
                        },
                        recommendedRolesNextCursor = run {
                            val nextCursorTmp = value.nextCursor
                            // A blank cursor is stored as null, so a page returning "" or "  " is
                            // treated as having no next cursor.
                            nextCursorTmp?.takeUnless { cursor ->
                                cursor.isBlank()
                            }
                        },
                    )
                }
            }

            is FailedResult -> {
                // Same cancellation check as the success branch, so a cancelled load never shows
                // an error.
                scope.ensureActive()
                viewModel.updateState {
                    copy(
                        recommendedRolesFirstLoadState = RoleError(result.message),
                        recommendedRolesAppendState = LoadEndState,
                    )
                }
            }
        }
    }
}
