/*
 * Fetches the next page of one tab's follow list, starting from the cursor in a given snapshot. On
 * success the page is appended to the cached tab and deduplicated by userId. On failure a toast
 * may be shown and the loading-more flags are cleared. Every state change is a pure companion
 * function handed to viewModel.updateTabCache for followType.
 */
package follow

import app.toast.ToastUtils2
import app.usecase.GetFollowListUseCase.GetFollowListResult
import com.callelor.moment.common.bean.user.FollowType
import kotlinx.coroutines.delay

/**
 * 加载更多（分页）。
 *
 * ## 依赖
 * - [viewModel]：读 [FollowListState]、写分页结果、调用用例
 * - [state]：当前 Tab 的 [FollowTabData] 快照（用于 nextCursor）
 * - [userId]：ContactList 用户 ID；[followType] Tab 类型
 */
internal class LoadFollowListLambda(
    private val viewModel: FollowListViewModel,
    private val state: FollowTabData,
    private val userId: String,
    private val followType: FollowType
){

    companion object {
        internal fun appendUsersDeduped(
            result: GetFollowListResult.Success,
            state: FollowTabData
        ): FollowTabData {
            val combined = state.userInfoList + result.data.users
            // distinctBy keeps the first occurrence, so entries already in the list win: existing
            // [A, B] plus a page of [B, C] gives [A, B, C], keeping the old B.
            val newList = combined.distinctBy { it.userId }   // 去重
            return state.copy(
                isLoadingMore = false,
                showLoadingMoreAnim = false,
                isErrorPage = false,
                userInfoList = newList,
                nextCursor = result.data.nextCursor,
                hasMore = result.data.hasNext
            )
        }

        /**
         * Clears only the two loading flags; the list, nextCursor and hasMore stay as they were.
         */
        private fun resetState(state: FollowTabData): FollowTabData {
            return state.copy(
                isLoadingMore = false,
                showLoadingMoreAnim = false
            )
        }
    }

    suspend operator fun invoke() {
        delay(50)

        val getFollowListUseCase = viewModel.getFollowListUseCase
        val request = com.callelor.moment.common.bean.user.FollowListRequest(
            cursor = state.nextCursor,
            targetUserId = userId,
            relationType = followType.relationType
        )

        val result = getFollowListUseCase.execute(request)
        when (result) {
            is GetFollowListResult.Success -> {
                viewModel.updateTabCache({ appendUsersDeduped(result, it) }, followType)
            }

            is GetFollowListResult.Failed -> {
                // ----- 失败路径：根据业务逻辑决定是否提示 -----
                val current = viewModel.mutableState.value.tabDataCache[followType]
                // Reads the live cached tab, not the snapshot passed in, so whether a toast
                // appears depends on the flag at the moment of failure.
                if (current?.showLoadingMoreAnim == true) {
                    // 只有当层主动加载更多触发的加载失败才提示
                    ToastUtils2.shortToast(result.message)
                }
                // 重置加载更多状态
                viewModel.updateTabCache({ resetState(it) }, followType)
            }
        }
    }
}
