/*
 * Gates the P-image entry on the AB flag. Each check takes featureEnabled as a parameter that
 * defaults to the live flag, so callers and tests can pass a fixed value.
 */
package remix

import com.callelor.moment.common.bean.user.BaseStory
import remix2.RemixUiState

private const val REMIX_COPY_BUTTON_DEFAULT_TEXT = "帮你一键 P 图"

/**
 * 解析 P 图入口文案，非 remix 或灰度关闭时返回 null。
 */
fun resolveRemixFeedEntryTitle(
    baseStory: BaseStory,
    featureEnabled: Boolean = RemixFeatureFlags.isPImageEntryEnabled(),
): String? {
    // A null isRemix counts as not remix.
    if (baseStory.isRemix != true || !featureEnabled) return null
    // A missing or blank buttonText, such as "  ", falls back to the default text.
    return baseStory.copyData?.remix?.buttonText
        ?.takeIf { it.isNotBlank() }
        ?: REMIX_COPY_BUTTON_DEFAULT_TEXT
}

/**
 * 灰度关闭或模板功能未开启时，不请求模板列表。
 */
fun shouldLoadRemixTemplates(
    remix: RemixUiState,
    featureEnabled: Boolean = RemixFeatureFlags.isPImageEntryEnabled(),
): Boolean = featureEnabled && remix.enabled

/**
 * 操作栏展示规则。
 */
fun shouldShowRemixActionBar(
    remix: RemixUiState,
    blocked: Boolean,
    loading: Boolean,
    featureEnabled: Boolean = RemixFeatureFlags.isPImageEntryEnabled(),
): Boolean = featureEnabled && remix.enabled && remix.active.not() && blocked.not() && loading.not()
