/*
 * Pull-to-refresh for one tab: it marks the cached tab as refreshing and requests the list from
 * cursor 0 for the view model's userId. It then either replaces the whole user list or shows the
 * error as a toast and clears the flag. The pure companion functions are passed to
 * viewModel.updateTabCache, so isRefreshing is set before the request and cleared on both
 * outcomes.
 */
package follow

import app.toast.ToastUtils2
import app.usecase.GetFollowListUseCase.GetFollowListResult
import com.callelor.moment.common.bean.user.FollowType
import kotlinx.coroutines.delay

/**
 * 下拉刷新当前页：拉取第 0 页替换列表（去重后写入）。
 * 若 userId 为空则直接返回。
 *
 * ## 依赖
 * - [viewModel]：读 userId、写缓存、用例
 * - [followType]：要刷新的 Tab 类型
 */
internal class RefreshFollowListLambda(
    private val viewModel: FollowListViewModel,
    private val followType: FollowType,
) {

    companion object {
        internal fun markLoading(state: FollowTabData): FollowTabData {
            return state.copy(isRefreshing = true)
        }

        internal fun replaceUsers(
            result: GetFollowListResult.Success,
            state: FollowTabData
        ): FollowTabData {
            // 去重：相同 userId 只保留第一个出现的
            val uniqueUsers = result.data.users.distinctBy { it.userId }
            // Unlike loading more, nothing is appended and totalCount is taken from the response.
            // Duplicates within the page keep their first entry, so [A, B, A] becomes [A, B].
            return state.copy(
                isRefreshing = false,              // 刷新完毕
                showLoadingMoreAnim = false,       // 确保分页动画不显示
                userInfoList = uniqueUsers,        // 全量替换
                nextCursor = result.data.nextCursor,
                hasMore = result.data.hasNext,
                totalCount = result.data.total
            )
        }

        internal fun clearLoading(state: FollowTabData): FollowTabData {
            return state.copy(isRefreshing = false)
        }
    }

    suspend operator fun invoke() {
        // With no userId nothing is changed, so isRefreshing is never set.
        val userId = viewModel.userId ?: return

        // 下拉刷新时标记刷新中
        viewModel.updateTabCache({ markLoading(it) }, followType)

        delay(50)

        val getFollowListUseCase = viewModel.getFollowListUseCase
        val request = com.callelor.moment.common.bean.user.FollowListRequest(
            cursor = 0L,
            targetUserId = userId,
            relationType = followType.relationType
        )

        val result = getFollowListUseCase.execute(request)

        when (result) {
            is GetFollowListResult.Success -> {
                viewModel.updateTabCache({ replaceUsers(result, it) }, followType)
            }
            is GetFollowListResult.Failed -> {
                // Every refresh failure shows a toast, unlike load-more failures.
                ToastUtils2.shortToast(result.message)
                viewModel.updateTabCache({ clearLoading(it) }, followType)
            }
        }
    }
}
