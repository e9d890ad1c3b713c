/*
 * Bundles what a story feed needs: the data source, page names for navigation and reporting, UI
 * toggles, bottom-area parameters and the view model.
 */
package app.model2

import app.draft2.MainViewModelProvider
import app.fenbelix.FenbeLixViewModel

/**
 * Only source, the three page names and bottomContentParams are required. The view model default
 * is evaluated at each construction that omits it, by calling
 * MainViewModelProvider.getFenbeLixViewModel().
 */
data class StoryFeedConfig(
    // 数据 & 导航
    val source: FeedSource,
    val sourcePageName: String,
    val reportPageName: String,
    val innerReportPageName: String,

    val sourceExtras: Map<String, String> = emptyMap(),
    // UI 开关
    val enableDebugLabel: Boolean = false,
    val enableCreatorView: Boolean = true,
    val enableDoubleTap: Boolean = false,
    val enableLeftOverScroll: Boolean = true,
    val enableRightOverScroll: Boolean = true,
    // 底部参数
    val bottomContentParams: StoryFeedBottomParams,
    // 若需替换默认 ViewModel，可在此注入；默认走 MainViewModelProvider.mineProfileViewModel
    val globalStoryViewModel: FenbeLixViewModel = MainViewModelProvider.getFenbeLixViewModel(),
    //是否开启截图
    val enableScreenshot: Boolean = false,
    // 是否抑制左右滑动引导
    val suppressLegacySlideGuide: Boolean = false,
)
