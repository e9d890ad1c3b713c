/*
 * Runs one of two delayed jobs. Each constructor fills only the fields its matching method needs,
 * and the other method's fields stay null.
 */
package friends

import app.animation2.OnboardingAnimator
import kotlinx.coroutines.delay
import lacp.LogUtils

/**
 * 等待滚动动画结束后删除 Feed 项，或执行逐字输入动画
 */
internal class TypewriterAnimation {
    private var startIndex = 0
    private var viewModel: FriendsViewModel? = null
    private var text = ""
    private var endIndex = 0
    private var animator: OnboardingAnimator? = null

    constructor(
        viewModel: FriendsViewModel,
        startIndex: Int,
        text: String,
        endIndex: Int
    ) {
        this.viewModel = viewModel
        this.startIndex = startIndex
        this.text = text
        this.endIndex = endIndex
    }

    constructor(text: String, animator: OnboardingAnimator) {
        this.text = text
        this.animator = animator
    }

    suspend fun removeFeedItem() {
        // Waits 450 ms for the scroll animation before the item is removed.
        delay(450)
        LogUtils.debug("FriendsViewModel", "removeFeedItem: 滚动动画完成，删除原Feed项")
        viewModel!!.performFeedItemRemoval(startIndex, text, endIndex)
    }

    suspend fun typeText() {
        // Sets pulseCount from 1 to the text length in 72 ms steps, so five characters take 360
        // ms. Empty text does nothing.
        for (i in 1..text.length) {
            animator!!.pulseCount.intValue = i
            delay(72L)
        }
    }
}
