package follow

import com.callelor.moment.common.bean.user.FollowType

/**
 * 首次进入页面时初始化全部 Tab：依次拉取各列表。
 *
 * 顺序策略：把用户当前选中的 [FollowListState.selectIndex] 对应 Tab 放到第一个，
 * 其余 Tab 按 [followTypes] 原始顺序依次初始化。
 *
 * ## 依赖
 * - [viewModel]：读当前选中索引，调用 initTab 初始化各个Tab
 * - [userId]：ContactList 用户 ID
 */
internal class InitAllTabsLambda(
    private val viewModel: FollowListViewModel,
    private val followTypes: List<FollowType>,
    private val userId: String
){
    /**
     * followTypes must not be empty, because coerceIn(0, -1) throws. For example, [A, B, C] with
     * selectIndex 2 initializes C, A, B in that order.
     */
    suspend operator fun invoke() {
        // 1. 获取当前选中索引，并确保在合法范围内
        val selected = viewModel.mutableState.value.selectIndex.coerceIn(0, followTypes.lastIndex)

        // 2. 构建优先顺序列表：先把当前选中项放到首位，再追加其余项（保持原始顺序）
        val prioritized = buildList {
            add(followTypes[selected])
            followTypes.forEachIndexed { index, type ->
                if (index != selected) add(type)
            }
        }

        // 3. 按优先级顺序依次初始化各Tab
        prioritized.forEach { type ->
            viewModel.initTab(userId, type)
        }
    }

}
