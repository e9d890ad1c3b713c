package brarotia.stage

import com.callelor.moment.common.bean.brarotia.OnboardQuestionOption

/**
 * Associates a displayed sticker with its placement key.
 */
data class StickerWithPlacementKey(
    val option: OnboardQuestionOption,
    val key: String
)
