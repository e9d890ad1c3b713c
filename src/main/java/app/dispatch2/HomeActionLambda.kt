/*
 * Runs one of six home-screen coroutine jobs chosen by taskType, casting firstArg and secondArg
 * inside each branch and reusing pageIndex as page, list position, request field or share
 * argument. The branches send draft visibility through the draft API, move a PagerState to a page,
 * remove a story after a delay, drop an item from a feed flow, or compress a bitmap and send it
 * through a WxShareHelper. Wrong argument types surface as ClassCastException only when run
 * executes, and a taskType outside 0..5 does nothing.
 */
package app.dispatch2

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import app.home.HomeViewModel
import app.feed2.UserFeedViewModel
import com.callelor.moment.common.bean.user.UpdateDraftsVisibleRequest
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import lacp.AppLogger
import lacp.LogUtils
import pycl.ImageCompressor
import pycl.WxShareHelper

/**
 * 协程体 0..5，按 taskType 分派：
 *  0 更新草稿可见状态
 *  1 Pager 跳到目标页
 *  2 延迟后删除故事数据
 *  3 Pager 跳到目标页（按标记决定是否动画）
 *  4 移除匹配条目，列表非空时继续处理
 *  5 压缩图片并分享到微信
 */
internal class HomeActionLambda(
    private val taskType: Int,
    private val firstArg: Any,
    private val secondArg: Any,
    private val pageIndex: Int
) {
    suspend fun run() {
        when (taskType) {
            0 -> {
                val viewModel = firstArg as StoryEditorViewModel
                val storyId = secondArg as String
                // 将草稿的可见状态更新到后端
                try {
                    // pageIndex fills the request's second field; exceptions from the call are
                    // logged instead of reaching the caller.
                    viewModel.draftApi.updateDraftsVisible(
                        UpdateDraftsVisibleRequest(
                            storyId,
                            pageIndex
                        )
                    )
                } catch (e: Exception) {
                    AppLogger.getLogE(e)
                }
            }
            1 -> {
                val topicDetails = firstArg as List<*>
                val homeState = secondArg as PagerState
                // 列表非空且目标页在范围内时，跳到目标页
                if (topicDetails.isNotEmpty() && pageIndex >= 0 && pageIndex < topicDetails.size) {
                    // With 3 topics and pageIndex 2, the jump happens only if currentPage is not
                    // already 2.
                    if (homeState.currentPage != pageIndex) {
                        homeState.scrollToPage(pageIndex)
                    }
                }
            }
            2 -> {
                val viewModel = firstArg as HomeViewModel
                val storyId = secondArg as String
                // The 450 ms wait lets the pager's scroll animation finish before the story's data
                // is removed, as the log line records.
                kotlinx.coroutines.delay(450L)
                LogUtils.debug("HomeViewModel", "removeStory: Pager滚动动画完成，删除原故事数据")
                viewModel.performStoryRemoval(storyId, pageIndex)
            }
            3 -> {
                val sharedPagerState = firstArg as PagerState
                val swipeGuard = secondArg as MutableState<Boolean>
                // 当前页不是目标页时跳转；标记为真时动画滚动，结束后清除标记
                if (sharedPagerState.currentPage != pageIndex) {
                    if (!swipeGuard.value) {
                        sharedPagerState.scrollToPage(pageIndex)
                    } else {
                        sharedPagerState.animateScrollToPage(pageIndex)
                        // The flag is cleared only after an animated scroll, so the next call
                        // jumps without animation unless it is set again.
                        swipeGuard.value = false
                    }
                }
            }
            4 -> {
                val viewModel = firstArg as UserFeedViewModel
                val itemId = secondArg as String
                viewModel.proxy.reportItem(pageIndex, itemId)
                val itemsFlow = viewModel.itemsFlow
                // Each pass filters a fresh snapshot and retries if another writer changed the
                // flow meanwhile, so concurrent updates are not overwritten.
                while (true) {
                    val current = itemsFlow.value
                    val next = current.filter {
                        // An item is dropped only when both fields match: with pageIndex 2 and id
                        // "a", an item with index 3 and id "a" stays.
                        !(it.index == pageIndex && it.itemId == itemId)
                    }
                    if (itemsFlow.compareAndSet(current, next)) break
                }
                // After a 100 ms pause, triggerBack runs only if items remain; an emptied list
                // skips it.
                kotlinx.coroutines.delay(100L)
                if (itemsFlow.value.isNotEmpty()) {
                    viewModel.triggerBack()
                }
            }
            5 -> {
                val bitmap = firstArg as android.graphics.Bitmap
                val wxShare = secondArg as WxShareHelper
                try {
                    // Any exception during compression or sending is caught and logged, so run
                    // returns normally on failure.
                    val compressedData = ImageCompressor.compressForShare(
                        bitmap
                    )
                    android.util.Log.d("WXShare", "压缩完成，数据大小: ${compressedData.size} bytes")

                    val wxImageObj = WXImageObject()
                    wxImageObj.imageData = compressedData
                    wxShare.sendMessage(wxImageObj, "img", pageIndex)
                    android.util.Log.d("WXShare", "压缩imageData分享调用成功")

                    // The bitmap is recycled only after a send that did not throw; on the error
                    // path it is left as is.
                    bitmap.recycle()
                } catch (e: Exception) {
                    android.util.Log.e("WXShare", "压缩imageData分享失败: ${e.message}")
                    android.util.Log.e("WXShare", "所有分享策略均失败")
                }
            }
        }
    }
}
