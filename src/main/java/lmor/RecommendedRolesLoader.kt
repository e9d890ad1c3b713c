/*
 * Fetches one page of common-tab recommended roles and merges it into the view state.
 */
package lmor

import com.callelor.moment.home.page.zendario.rolelibrary.ErrorEvent
import com.callelor.moment.home.page.zendario.rolelibrary.FailedResult
import com.callelor.moment.home.page.zendario.rolelibrary.RoleLibraryTab
import com.callelor.moment.home.page.zendario.rolelibrary.SuccessResult
import com.callelor.moment.home.page.zendario.rolelibrary.getRoles
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

/**
 * Loads up to 30 roles for the given usage. On success it updates the roles and paging state, and
 * on failure it only marks the append state as an error.
 */
internal suspend fun GlobalZenroBexViewModel.loadRecommendedRoles(usage: String) {
    when (
        val result = recommendedRoleRepository.getRoles(
            tab = RoleLibraryTab.Common,
            pageSize = 30,
            usage = usage
        )
    ) {
        is SuccessResult -> {
            // This throws if the coroutine was cancelled during the fetch, so a stale result never
            // reaches the state.
            currentCoroutineContext().ensureActive()
            // distinctBy keeps the first occurrence: current [A, B] plus page [B, C] gives [A, B,
            // C], and the existing B is kept.
            updateState { current ->
                val loadedPage = result.value
                // 合并已有角色与新一页角色，按角色 ID 去重后再应用加载期间的变更
                val loadedRoles = (current.recommendedRoles + loadedPage.items)
                    .distinctBy { it.characterId }
                    .applyRecommendedRoleChanges(recommendedRoleChangesDuringLoad)
                // A blank next cursor is stored as null.
                current.copy(
                    recommendedRoles = loadedRoles,
                    recommendedRolesFirstLoadState = loadedRoles.recommendedRolesFirstLoadState(),
                    recommendedRolesAppendState = recommendedRolesAppendState(
                        hasNext = loadedPage.hasNext,
                        nextCursor = loadedPage.nextCursor
                    ),
                    recommendedRolesNextCursor = loadedPage.nextCursor?.takeIf { it.isNotBlank() }
                )
            }
        }

        is FailedResult -> {
            currentCoroutineContext().ensureActive()
            updateState { current ->
                current.copy(
                    recommendedRolesAppendState = ErrorEvent(result.message)
                )
            }
        }
    }
}
