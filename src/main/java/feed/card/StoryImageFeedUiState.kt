package feed.card

import app.model2.FeedLayoutParam
import traverse.CharacterTraverseOption

/**
 * 故事图片流的展示态：主图、同款源图、底部按钮与输入条、穿越角色等。
 */
data class StoryImageFeedUiState(
    /** 当前主图参数，可为 null */
    val imageCardParams: FeedLayoutParam?,
    /** 同款源图参数，可为 null */
    val makeSameSourceImageCardParams: FeedLayoutParam? = null,
    /** 是否使用底部大灵感按钮 */
    val useBigInspirationButton: Boolean = false,
    /** 是否允许故事滑动 */
    val allowStorySlide: Boolean,
    /** 是否使用同款动画 */
    val useMakeSameAnim: Boolean = false,
    /** 同款动画进度分数 */
    val makeSameFraction: Float = 0f,
    /** 是否已到达最后一页的穿越 */
    val hitLastPageTraverse: Boolean = false,
    /** OC 全身图地址，可为 null */
    val ocFullBodyUrl: String? = null,
    /** 输入条文案 */
    val inputBarText: String = "",
    /** 可穿越的角色列表 */
    val characterTraverseOptions: List<CharacterTraverseOption> = emptyList(),
)
