package app.navigation2

import androidx.compose.runtime.Composable
import app.evlevo.EvleVoInitParam
import app.evlevo.EvleVoScreen
import app.state.model.InspirationAggregationInitParam
import app.state.model.OnThisDayInitParam
import app.state.model.SingleFeedInitParam
import app.compose.stability.BackStackManager
import app.compose.stability.InitParamStore
import analytics.AppLogEventBuilder
import lacp.AppLogger
import lacp.LogUtils
import app.home.HomeScreen
import app.onthisday.OnThisDayScreen
import app.feed2.StoryListScreen
import ommy.SingleFeedScreen
import ogeb.SettingScreen
import settings.account.AccountSettingsScreen
import account.delete.AccountDeleteScreen
import com.callelor.moment.home.page.data.ImageData

/**
 * Unlike the other entries, this screen renders even when no matching param is found; a crop then
 * only navigates back and the result goes nowhere.
 */
@Composable
private fun EvleVoEntry(
    store: InitParamStore,
    backStackManager: BackStackManager,
    key: EvleVoKey
) {
    // 通过 InitParamStore 获取 ViewModel 参数
    val initParam = store.initParams
        .value
        .filterIsInstance<EvleVoInitParam>()
        .firstOrNull { it.instanceId == key.instanceId }
    // hasParam is logged because a null param still lets the screen open, so this line is the only
    // trace of a lost crop callback.
    AppLogger.info("NavDisplayHost", "EvleVo entry start, instanceId=${key.instanceId}, hasParam=${initParam != null}")

    // 提供回调：裁剪完成 -> 回传结果 -> 返回上一页
    val onCrop: (ImageData) -> Unit = { croppedImageData ->
        evleVoImageCropped(initParam, backStackManager, croppedImageData)
    }

    // 渲染裁剪页面
    EvleVoScreen(initParam, onCrop)
}

/**
 * The result is delivered before goBack, so the receiver gets the image while this page is still
 * on the back stack. A null param skips delivery but still goes back.
 */
private fun evleVoImageCropped(
    initParam: EvleVoInitParam?,
    backStackManager: BackStackManager,
    croppedImageData: ImageData
) {
    // 回传裁剪结果
    initParam?.onImageCropped?.invoke(croppedImageData)
    // 返回上一页
    backStackManager.goBack()
}

// ===== FeedList =====
@Composable
private fun UserFeedEntry(
    store: InitParamStore,
    backStackManager: BackStackManager,
    key: StoryListKey
) {
    // 通过 InitParamStore 获取 ViewModel 参数
    val initParam = store.initParams
        .value
        .filterIsInstance<InspirationAggregationInitParam>()
        .firstOrNull { it.instanceId == key.instanceId }

    // The lookup takes the first param of this type whose instanceId matches, so a duplicate id
    // resolves to the earliest entry.
    if (initParam != null) {
        StoryListScreen(param = initParam)
    } else {
        // Without a param the screen cannot be built, so the failure is logged and reported with
        // the instance id before the key is dropped.
        LogUtils.logE("UserFeedKey initParam is null", "NavDisplayHost")
        val builder = AppLogEventBuilder.create("user_feed_screen_vm_error")
        builder.putString("instance_id", key.instanceId)
        builder.send()
        // Removing the key pops this entry instead of leaving a blank page on the stack.
        backStackManager.remove(key)
    }
}

// ===== SingleFeed =====
@Composable
private fun SingleFeedEntry(
    store: InitParamStore,
    backStackManager: BackStackManager,
    key: SingleFeedKey
) {
    // 通过 InitParamStore 获取 ViewModel 参数
    val initParam = store.initParams
        .value
        .filterIsInstance<SingleFeedInitParam>()
        .firstOrNull { it.instanceId == key.instanceId }

    if (initParam != null) {
        SingleFeedScreen(param = initParam)
    } else {
        backStackManager.remove(key)
    }
}

// ===== Settings =====
@Composable
private fun SettingsEntry(
    navigator: AppNavigator,
    key: SettingKey
) {
    SettingScreen(
        key = key,
        onAccountSettingsClick = { settingsOpenAccountSettings(navigator) },
        onAboutClick = { settingsOpenAbout(navigator) },
        onJoinUsClick = { settingsOpenJoinUs(navigator) },
        onFeedbackClick = { settingsOpenFeedback(navigator) },
        onSettingItemClick = { settingsOpenSettingsItem(navigator) },
        onBack = { settingsOnBack(navigator) }
    )
}

// 设置 -> 关于
private fun settingsOpenAbout(navigator: AppNavigator) {
    navigator.dispatch(Route.NavigateToAbout(fromPage = "settings"))
}

// 设置 -> 反馈
private fun settingsOpenFeedback(navigator: AppNavigator) {
    navigator.dispatch(Route.NavigateToFeedback(fromPage = "settings"))
}

// 设置 -> 设置项
private fun settingsOpenSettingsItem(navigator: AppNavigator) {
    navigator.dispatch(Route.NavigateToSettingsItem(fromPage = "settings"))
}

// 设置 -> 加入我们
private fun settingsOpenJoinUs(navigator: AppNavigator) {
    navigator.dispatch(Route.NavigateToJoinUs(fromPage = "settings"))
}

// 设置 -> 账号设置
private fun settingsOpenAccountSettings(navigator: AppNavigator) {
    navigator.dispatch(Route.NavigateToAccountSettings(fromPage = "settings"))
}

/**
 * Back from settings dispatches a route to home rather than popping, so whatever lay between home
 * and settings is not returned to.
 */
private fun settingsOnBack(navigator: AppNavigator) {
    navigator.dispatch(Route.NavigateToHome(fromPage = "settings"))
}

// ===== AccountSettings =====
@Composable
private fun AccountSettingsEntry(
    navigator: AppNavigator,
    key: AccountSettingsKey
) {
    AccountSettingsScreen(
        param = key,
        onAccountDeleteClick = { accountSettingsOpenAccountDelete(navigator) }
    )
}

// 账号设置 -> 注销账号
private fun accountSettingsOpenAccountDelete(navigator: AppNavigator) {
    navigator.dispatch(Route.NavigateToAccountDelete(fromPage = "account_settings"))
}

// ===== OnThisDay =====
@Composable
private fun OnThisDayEntry(
    store: InitParamStore,
    backStackManager: BackStackManager,
    key: OnThisDayKey
) {
    // 通过 InitParamStore 获取 ViewModel 参数
    val initParam = store.initParams
        .value
        .filterIsInstance<OnThisDayInitParam>()
        .firstOrNull { it.instanceId == key.instanceId }

    if (initParam != null) {
        OnThisDayScreen(param = initParam)
    } else {
        backStackManager.remove(key)
    }
}

@Composable
private fun HomeEntry(
    navigator: AppNavigator,
    key: HomeKey
) {
    HomeScreen(
        param = key,
        onClickSearch = { source -> homeOpenSearch(navigator, source) }
    )
}

/**
 * fromPage comes from the screen's source argument, not a fixed page name like the other handlers.
 */
private fun homeOpenSearch(navigator: AppNavigator, fromPage: String) {
    navigator.dispatch(Route.NavigateToSearch(fromPage = fromPage))
}

// ===== AccountDelete =====
@Composable
private fun AccountDeleteEntry(
    navigator: AppNavigator,
    key: AccountDeleteKey
) {
    AccountDeleteScreen(
        param = key,
        onBack = { accountDeleteOnBack(navigator) },
        onOpenWebPage = { title, url -> accountDeleteOpenWebView(navigator, title, url) }
    )
}

/**
 * As in settings, back navigates to home instead of popping to account settings.
 */
private fun accountDeleteOnBack(navigator: AppNavigator) {
    navigator.dispatch(Route.NavigateToHome(fromPage = "account_delete"))
}

// 注销账号 -> 打开网页
private fun accountDeleteOpenWebView(navigator: AppNavigator, title: String, url: String) {
    navigator.dispatch(Route.NavigateToWebView(url = url, title = title, fromPage = "account_delete"))
}
