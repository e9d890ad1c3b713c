/*
 * Flips the follow relation for one user in a tab optimistically. It finds the user in the cached
 * tab and writes the flipped isFollowing, adjusting totalCount only for the viewer's own following
 * or friend tabs. Then it calls the follow use case on that user's id. On success it only shows a
 * toast. On failure it shows the message and writes the saved user and count back at the same
 * index.
 */
package follow

import app.account.AccountHelper
import app.toast.ToastUtils2
import app.usecase.FollowUserUseCase.FollowUserResult
import app.util2.StringResources
import com.callelor.moment.common.bean.user.BaseUserInfo
import com.callelor.moment.common.bean.user.FollowType
import com.callelor.moment.home.R
import follow.utils.reportFollowEvent

/**
 * 切换关注/取消关注：乐观更新 → 调用 [app.usecase.FollowUserUseCase] → 成功 Toast 或失败回滚缓存。
 *
 * ## 依赖
 * - [viewModel]：读写 [FollowListState]、调用用例
 * - [targetUser]：用户快照
 * - [followType]：要操作的列表类型（自己的关注/好友列表会同步调整总数）
 */
internal class ToggleFollowLambda(
    private val targetUser: BaseUserInfo,
    private val viewModel: FollowListViewModel,
    private val followType: FollowType,
) {

    companion object {
        internal fun toggleFollowState(
            isSelf: Boolean,
            followType: FollowType,
            targetUser: BaseUserInfo,
            userIndex: Int,
            tabData: FollowTabData
        ): FollowTabData {
            // 1. 计算新的总数（乐观更新）
            val newTotalCount = if (isSelf && (followType == FollowType.FOLLOWING || followType == FollowType.FRIEND)) {
                // Example for the viewer's own FOLLOWING or FRIEND tab with totalCount 10:
                // unfollowing gives 9 and following gives 11, while a count of 0 stays 0 on
                // unfollow. Other tab types, or another user's lists, keep the count.
                if (targetUser.isFollowing) {
                    maxOf(0, tabData.totalCount - 1)
                } else {
                    tabData.totalCount + 1
                }
            } else {
                tabData.totalCount
            }

            // 2. 生成新的列表并更新指定用户状态
            val newList = tabData.userInfoList.toMutableList().apply {
                // An out-of-range index leaves the list unchanged, while the count computed above
                // still applies.
                if (userIndex >= 0 && userIndex < size) {
                    set(userIndex, get(userIndex).copy(isFollowing = !targetUser.isFollowing))
                }
            }

            return tabData.copy(
                totalCount = newTotalCount,
                userInfoList = newList
            )
        }

        /**
         * Writes back the saved count and user object as they were, so any other change made in
         * between to totalCount or that slot is overwritten.
         */
        internal fun replaceUserAt(
            totalCount: Int,
            userIndex: Int,
            targetUser: BaseUserInfo,
            tabData: FollowTabData
        ): FollowTabData {
            val newList = tabData.userInfoList.toMutableList().apply {
                if (userIndex >= 0 && userIndex < size) {
                    set(userIndex, targetUser)  // 直接替换为原始用户数据
                }
            }
            return tabData.copy(
                totalCount = totalCount,
                userInfoList = newList
            )
        }

    }

    suspend operator fun invoke() {
        targetUser.reportFollowEvent("contact_list")
        // The event is reported before this check, so it is sent even when the tab is not cached
        // or the user is not in its list.
        val currentTabData = viewModel.mutableState.value.tabDataCache[followType] ?: return
        val userIndex = currentTabData.userInfoList.indexOfFirst { it.userId == targetUser.userId }
        if (userIndex == -1) return

        val targetStatus = currentTabData.userInfoList[userIndex]
        // action, the optimistic flip and the success toast below all come from this pre-update
        // isFollowing.
        val action = if (targetStatus.isFollowing) "unfollow" else "follow"
        // 判断列表是否属于当前登录用户
        val isSelf = AccountHelper.isCurrentUser(viewModel.userId)

        // 保存当前状态，用于失败回滚
        val oldTotalCount = currentTabData.totalCount
        val oldTargetUser = currentTabData.userInfoList[userIndex]

        // 乐观更新：调用抽取出的纯函数计算新状态
        viewModel.updateTabCache({ toggleFollowState(isSelf, followType, targetStatus, userIndex, it) }, followType)

        // 2. 调用用例
        val result = viewModel.followUserUseCase.executeOnIo(targetStatus.userId, action)

        when (result) {
            is FollowUserResult.Success -> {
                if (!targetStatus.isFollowing) {
                    ToastUtils2.shortToast(StringResources.getString(R.string.home_follow_success))
                } else {
                    ToastUtils2.shortToast(StringResources.getString(R.string.home_follow_cancelled))
                }
                // 成功后无需再更新（已乐观更新）
            }
            is FollowUserResult.Failed -> {
                ToastUtils2.shortToast(result.message)
                // 失败回滚：使用抽取的纯函数恢复原始状态
                viewModel.updateTabCache({ replaceUserAt(oldTotalCount, userIndex, oldTargetUser, it) }, followType)
            }
        }
    }

}
