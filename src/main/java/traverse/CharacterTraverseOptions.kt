/*
 * Turns server traverse data into exactly two distinct recommended options followed by one
 * free-input option, and checks an existing list for that same shape.
 * resolveCharacterTraverseOptions builds the list and falls back to a local string when the server
 * gives no free-input text. validCharacterTraverseOptions gates on
 * hasCompleteCharacterTraverseOptions, which counts entries through isValidRecommendedOption.
 */
package traverse

import com.callelor.moment.common.bean.user.CharacterTraverseData
import com.callelor.moment.home.HomeDrawableIds
import com.callelor.moment.home.HomeStrings as StringIds
import app.util2.StringResources.getString

const val CHARACTER_TRAVERSE_MAX_POSTSCRIPT_LENGTH = 1500

private const val CHARACTER_TRAVERSE_RECOMMENDED_OPTION_COUNT = 2

fun List<CharacterTraverseOption>.hasCompleteCharacterTraverseOptions(): Boolean {
    // Counts every valid recommended entry, so three valid ones give 3 and fail the exact-two
    // check, just as one would.
    val recommendedCount = count { option -> option.isValidRecommendedOption() }
    val hasFreeInput = any { option ->
        option.type == InputMode.FREE_INPUT && option.text.isNotBlank()
    }

    // 需要恰好两条有效推荐项，且至少有一条非空的自由输入项。
    return recommendedCount == CHARACTER_TRAVERSE_RECOMMENDED_OPTION_COUNT && hasFreeInput
}

fun CharacterTraverseOption.isValidRecommendedOption(): Boolean {
    return type == InputMode.RECOMMENDED && text.trim().isNotBlank()
}

/**
 * 解析穿越选项：
 * 1. 最多两条推荐选项；
 * 2. 最后追加一条自由输入选项；
 * 3. 只有两条推荐选项都成功解析时，才返回完整列表，否则返回空列表；
 */
fun CharacterTraverseData.resolveCharacterTraverseOptions(): List<CharacterTraverseOption> {
    val traversalOptions = traversalOptions ?: return emptyList()
    // Null or blank texts are dropped after trimming, duplicates are removed, and then the first
    // two are kept. For example, [" a ", "a", "", "b", "c"] becomes [a, b].
    val recommendedOptions = traversalOptions.recommendedOptions.orEmpty()
        .mapNotNull { option -> option.text?.trim()?.takeIf { it.isNotBlank() } }
        .distinct()
        .take(CHARACTER_TRAVERSE_RECOMMENDED_OPTION_COUNT)

    // 推荐项不足两条时直接返回空列表。
    if (recommendedOptions.size < CHARACTER_TRAVERSE_RECOMMENDED_OPTION_COUNT) {
        return emptyList()
    }

    // 服务端输入提示为空时使用本地兜底文案。
    val freeInputText = traversalOptions.inputTips?.trim()?.takeIf { it.isNotBlank() }
        ?: getString(StringIds.home_character_traverse_free_input_fallback)

    // Recommended items get the 1-based indices 1 and 2. The free-input item is appended last with
    // a null index.
    return recommendedOptions.mapIndexed { index, text ->
        CharacterTraverseOption(
            text = text,
            iconResId = HomeDrawableIds.home_icon_character_traverse_option_bubble,
            type = InputMode.RECOMMENDED,
            index = index + 1,
        )
    } + CharacterTraverseOption(
        text = freeInputText,
        iconResId = HomeDrawableIds.home_icon_character_traverse_option_pen,
        type = InputMode.FREE_INPUT,
    )
}

/** 选项不完整时返回空列表，否则只保留自由输入项与有效的推荐项。 */
fun List<CharacterTraverseOption>.validCharacterTraverseOptions(): List<CharacterTraverseOption> {
    if (!hasCompleteCharacterTraverseOptions()) return emptyList()
    // The completeness check has already passed, so this keeps exactly two recommended entries and
    // every free-input entry, including blank free-input ones.
    return filter { it.type == InputMode.FREE_INPUT || it.isValidRecommendedOption() }
}
