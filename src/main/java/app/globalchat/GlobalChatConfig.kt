/*
 * Holds the keys, group names and ratios for the global chat flow, and reads launch extras to tell
 * whether a launch is an interactive comic creation. A project type can arrive directly or inside
 * an extras map, under snake_case or camelCase keys. The resolve functions pick one value from
 * those keys, and toGlobalChatRequestExtras strips the same keys before the extras are passed on.
 */
package app.globalchat

import androidx.compose.ui.graphics.Brush
import app.color.AppColorPalette
import com.callelor.moment.common.bean.user.ProjectType

internal const val GLOBAL_CHAT_CONFIG_KEY = "global_chat_config"
internal const val GLOBAL_CHAT_CONFIG_FEAT_GROUP_KEY = "feat_group"
internal const val GLOBAL_CHAT_GROUP_CONTROL = "control"
internal const val GLOBAL_CHAT_GROUP_TREATMENT_1 = "treatment1"
internal const val GLOBAL_CHAT_GROUP_TREATMENT_2 = "treatment2"
internal const val GLOBAL_CHAT_EXTRA_CHAT_SCENE = "chat_scene"
internal const val GLOBAL_CHAT_EXTRA_CHAT_SCENE_CAMEL = "chatScene"
internal const val GLOBAL_CHAT_EXTRA_CONTENT_TYPE = "content_type"
internal const val GLOBAL_CHAT_EXTRA_CONTENT_TYPE_CAMEL = "contentType"
internal const val GLOBAL_CHAT_EXTRA_CREATION_TYPE = "creation_type"
internal const val GLOBAL_CHAT_EXTRA_CREATION_TYPE_CAMEL = "creationType"
internal const val GLOBAL_CHAT_EXTRA_PROJECT_TYPE = "project_type"
internal const val GLOBAL_CHAT_EXTRA_PROJECT_TYPE_CAMEL = "projectType"
internal const val GLOBAL_CHAT_INTERACTIVE_STORY_TYPE = "interactive_story"
internal const val GLOBAL_CHAT_SCENE_QUESTION = 0
internal const val GLOBAL_CHAT_SCENE_GRAPHIC_CREATION = 1
/**
 * The two height ratios add up to 1.0, so the screen is split between the top visual and the
 * bottom card.
 */
internal const val GLOBAL_CHAT_FIXED_TOP_VISUAL_HEIGHT_RATIO = 0.3f
internal const val GLOBAL_CHAT_FIXED_BOTTOM_CARD_HEIGHT_RATIO = 0.7f
internal const val GLOBAL_CHAT_CREATOR_PAGE_NAME = "global_chat_creator"

/**
 * The last two stops use the same color, so the bottom 70% of the gradient is flat.
 */
internal val TextModeBackgroundBrush: Brush = Brush.verticalGradient(
    colorStops = arrayOf(
        0.0f to AppColorPalette.gradientGreen0,
        0.15f to AppColorPalette.gradientGreen15,
        0.30f to AppColorPalette.gradientGreen30,
        1.0f to AppColorPalette.gradientGreen30,
    ),
)

internal fun isFenbeLixCreation(
    projectType: Int?,
    launchExtras: Map<String, String>? = null,
): Boolean {
    // The explicit projectType is tried first; the extras are read only when it is null or some
    // other type.
    return isFenbeLixProjectType(projectType) ||
        isFenbeLixProjectType(launchExtras.resolveFenbeLixProjectTypeFallback())
}

internal fun isFenbeLixProjectType(projectType: Int?): Boolean {
    return projectType == ProjectType.INTERACTIVE_COMIC.value
}

/**
 * The snake_case key wins only if its value parses as an Int, so chat_scene="abc" with
 * chatScene="1" gives 1.
 */
internal fun Map<String, String>?.resolveChatSceneFallback(): Int? {
    return this?.get(GLOBAL_CHAT_EXTRA_CHAT_SCENE)?.toIntOrNull()
        ?: this?.get(GLOBAL_CHAT_EXTRA_CHAT_SCENE_CAMEL)?.toIntOrNull()
}

internal fun Map<String, String>?.resolveFenbeLixProjectTypeFallback(): Int? {
    // A numeric type is returned only if it is the interactive comic value; any other number falls
    // through to the string keys below.
    val projectType = this?.get(GLOBAL_CHAT_EXTRA_PROJECT_TYPE)?.toIntOrNull()
        ?: this?.get(GLOBAL_CHAT_EXTRA_PROJECT_TYPE_CAMEL)?.toIntOrNull()
    if (isFenbeLixProjectType(projectType)) {
        return projectType
    }

    // This chain stops at the first key that is present, whatever its value, so content_type="x"
    // with creation_type="interactive_story" gives null.
    val launchType = this?.get(GLOBAL_CHAT_EXTRA_CONTENT_TYPE)
        ?: this?.get(GLOBAL_CHAT_EXTRA_CONTENT_TYPE_CAMEL)
        ?: this?.get(GLOBAL_CHAT_EXTRA_CREATION_TYPE)
        ?: this?.get(GLOBAL_CHAT_EXTRA_CREATION_TYPE_CAMEL)
    return if (launchType == GLOBAL_CHAT_INTERACTIVE_STORY_TYPE) {
        ProjectType.INTERACTIVE_COMIC.value
    } else {
        null
    }
}

// Removes the protocol fallback keys; null if only those keys were present.
internal fun Map<String, String>?.toGlobalChatRequestExtras(): Map<String, String>? {
    // Null input returns null, and an empty map returns the same empty map; only a non-empty map
    // with nothing left after filtering becomes null.
    return this
        ?.takeIf { it.isNotEmpty() }
        ?.filterNot { (key, _) -> key in GLOBAL_CHAT_PROTOCOL_FALLBACK_EXTRA_KEYS }
        ?.takeIf { it.isNotEmpty() }
        ?: if (isNullOrEmpty()) this else null
}

private val GLOBAL_CHAT_PROTOCOL_FALLBACK_EXTRA_KEYS = setOf(
    GLOBAL_CHAT_EXTRA_PROJECT_TYPE,
    GLOBAL_CHAT_EXTRA_PROJECT_TYPE_CAMEL,
    GLOBAL_CHAT_EXTRA_CHAT_SCENE,
    GLOBAL_CHAT_EXTRA_CHAT_SCENE_CAMEL,
    GLOBAL_CHAT_EXTRA_CONTENT_TYPE,
    GLOBAL_CHAT_EXTRA_CONTENT_TYPE_CAMEL,
    GLOBAL_CHAT_EXTRA_CREATION_TYPE,
    GLOBAL_CHAT_EXTRA_CREATION_TYPE_CAMEL,
)
