package app.navigation2

import androidx.compose.runtime.Composable
import app.zendario.customstyle.CustomStyleScreen
import app.compose.stability.BackStackManager
import app.compose.stability.InitParamStore
import app.content.type.QuateVikPanelInitParam
import app.content.type.CustomStyleInitParam
import app.content.type.FenbeLixApplicationInitParam
import app.content.type.FenbeLixIntroInitParam
import app.context.actions.FenbeLixApplicationScreen
import app.state.model.AlbumPickerInitParam
import zendario.uplift.QuateVikPanelScreen
import zendario.uplift.QuateVikSharedViewModel
import animation.FenbeLixIntroScreen
import com.callelor.moment.common.bean.zendario.QuateVikItem
import kotlinx.coroutines.flow.update
import lacp.LogUtils
import util.StringFormatter

// This file holds part of the top-level functions of the navigation host. The functions here build
// the screen entries for the interactive story application and intro, the custom style panel and
// the art style panel, and the callbacks that those entries pass on.

@Composable
fun fenbeLixApplicationEntry(
    initParamStore: InitParamStore,
    backStackManager: BackStackManager,
    navigator: AppNavigator,
    key: FenbeLixApplicationKey
) {
    val targetId = key.instanceId
    // The store's current value is read once, on composition; a missing param removes this key and
    // renders nothing.
    val initParams = initParamStore.getInitParamsFlow().value
    val appParam = initParams
        .filterIsInstance<FenbeLixApplicationInitParam>()
        .firstOrNull { it.instanceId == targetId }
        ?: run {
            // Dropping the key keeps an entry with no param from staying on the back stack.
            backStackManager.remove(key)
            return
        }
    FenbeLixApplicationScreen(
        appParam,
        { backStackManager.goBack() },
        { albumInitParam: AlbumPickerInitParam -> navigator.dispatch(NavigationEvent.InitParamEvent(albumInitParam)) }
    )
}

@Composable
fun fenbeLixIntroEntry(
    initParamStore: InitParamStore,
    backStackManager: BackStackManager,
    key: FenbeLixIntroKey
) {
    val targetId = key.instanceId
    val initParams = initParamStore.getInitParamsFlow().value
    val introParam = initParams
        .filterIsInstance<FenbeLixIntroInitParam>()
        .firstOrNull { it.instanceId == targetId }
        ?: run {
            backStackManager.remove(key)
            return
        }
    FenbeLixIntroScreen(
        key,
        introParam,
        { backStackManager.goBack() },
        {
            // 用介绍页参数的字段构造应用页参数，并用应用页条目替换当前条目
            val appParam = FenbeLixApplicationInitParam(
                introParam.source,
                introParam.permissionStatus,
                introParam.message
            )
            // The param is stored before the replace, so the new application entry finds it by
            // instanceId when composed.
            initParamStore.addInitParam(appParam)
            backStackManager.replace(key, FenbeLixApplicationKey(appParam.instanceId))
        }
    )
}

/**
 * CustomStyleKey 导航条目入口
 *
 * 流程：
 * 1. 从 InitParamStore 取出 CustomStyleInitParam
 * 2. CustomStyleScreen 渲染
 * 3. onDismiss → 返回上一条目
 * 4. onOpenQuateVikPanel → 将 QuateVikPanelKey 推入栈
 * 5. onAddToContainer → 更新画风列表并触发参数中的添加回调
 */
@Composable
fun customStyleEntry(
    initParamStore: InitParamStore,
    backStackManager: BackStackManager,
    sharedViewModel: QuateVikSharedViewModel,
    key: CustomStyleKey
) {
    val targetId   = key.instanceId
    val initParams = initParamStore.getInitParamsFlow().value
    val csParam    = initParams
        .filterIsInstance<CustomStyleInitParam>()
        .firstOrNull { it.instanceId == targetId }
        ?: run {
            StringFormatter.formatWarn("CustomStyle missing initParam: ", key.instanceId, LogUtils, "NavDisplayHost")
            backStackManager.remove(key)
            return
        }

    CustomStyleScreen(
        initParam       = csParam,
        onDismiss        = { backStackManager.goBack() },
        onOpenQuateVikPanel = openQuateVikPanel@{
            // 只在 GlobalChat 场景下处理，且只处理仍然停留在 CustomStyleEntry 的情况，避免重复推入
            if (!csParam.isGlobalChatWithProvider()) return@openQuateVikPanel
            // Acts only while this entry is on top, so a second tap after the panel was pushed
            // does nothing.
            if (backStackManager.currentRouteKey() != key) return@openQuateVikPanel

            val quateVikPanelInitParam = csParam.quateVikPanelProvider?.getOrCreate() ?: return@openQuateVikPanel

            // 如果返回栈中已经存在同一个 QuateVikPanel 条目，就不要重复推入，避免出现两个顶层画风选择器
            val alreadyInStack = backStackManager.getBackStack().entries.any {
                it is QuateVikPanelKey && it.instanceId == quateVikPanelInitParam.instanceId
            }
            if (alreadyInStack) return@openQuateVikPanel

            // 只有在现有初始化参数里确实不存在时才追加，避免重复 initParam 污染 store
            val existed = initParamStore.getInitParamsFlow().value
                .filterIsInstance<QuateVikPanelInitParam>()
                .any { it.instanceId == quateVikPanelInitParam.instanceId }
            // The param must be in the store before the push, or quateVikPanelEntry finds nothing
            // and removes its own key.
            if (!existed) {
                initParamStore.addInitParam(quateVikPanelInitParam)
            }
            backStackManager.push(QuateVikPanelKey(quateVikPanelInitParam.instanceId), true)
        },
        onAddToContainer = { styleItem ->
            // 1) 更新 SharedViewModel，确保所有画风相关功能使用最新 custom style 数据
            val currentList = sharedViewModel.styles.value

            // 去重：如果已存在同 id 的画风，则移除旧版本，再追加新版本
            val withoutOld = currentList.filterNot { it.style_id == styleItem.style_id }
            val newList = withoutOld + styleItem

            sharedViewModel.styles.update { newList }

            // 如果该画风存在于默认画风中，则重新排序：
            // - 自定义画风在前，其后是 auto，再后是该画风
            // - 其后依次放其它默认画风（除 auto 和自身）
            val styleId = styleItem.style_id!!
            val current = sharedViewModel.styles.value
            val customStyles = current.filter { it.isDraft }
            val defaultStyles = current.filter { !it.isDraft }

            val existingInDefaults = defaultStyles.find { it.style_id == styleId }
            if (existingInDefaults != null) {
                // After deduplication, this branch runs only when the added item is not a draft.
                // Drafts come first, then auto if present, then this style, then the remaining
                // defaults in their old order: drafts [x] and defaults [auto, p, q] with q added
                // give [x, auto, q, p].
                val newOrder = mutableListOf<QuateVikItem>()
                // 自定义区
                newOrder.addAll(customStyles)
                // auto
                defaultStyles.find { it.style_id == "auto" }?.let { newOrder.add(it) }
                // 当前风格
                newOrder.add(existingInDefaults)
                // 其它默认风格（保持原有排序，去掉 auto 和自身）
                defaultStyles.forEach { item ->
                    if (item.style_id != "auto" && item.style_id != styleId) {
                        newOrder.add(item)
                    }
                }
                sharedViewModel.styles.update { newOrder.toList() }
                StringFormatter.formatInfo("画风已移到第二位: ", styleId, "QuateVikSharedViewModel")
            }
            StringFormatter.formatInfo("已添加自定义画风: ", styleItem.style_id, "QuateVikSharedViewModel")

            // 2) 通知上层监听方
            csParam.onAddToContainer(styleItem)
        }
    )
}

/**
 * QuateVikPanelKey 导航条目入口
 *
 * 展示画风选择面板，选中画风后把结果交给初始化参数并返回上一条目。
 */
@Composable
fun quateVikPanelEntry(
    initParamStore: InitParamStore,
    backStackManager: BackStackManager,
    key: QuateVikPanelKey
) {
    val targetId = key.instanceId
    val initParams = initParamStore.getInitParamsFlow().value
    val quateVikParamFromStore = initParams
        .filterIsInstance<QuateVikPanelInitParam>()
        .firstOrNull { it.instanceId == targetId }

    val quateVikParam = quateVikParamFromStore ?: run {
        StringFormatter.formatWarn("QuateVikPanel missing initParam: ", key.instanceId, LogUtils, "NavDisplayHost")
        backStackManager.remove(key)
        return
    }

    QuateVikPanelScreen(quateVikParam) { selectedStyle ->
        quateVikParam.onStyleSelected(selectedStyle)
        backStackManager.goBack()
    }
}
