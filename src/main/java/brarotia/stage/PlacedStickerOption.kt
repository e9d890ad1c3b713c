/*
 * Pairs an onboarding question option with the placement spec for its sticker.
 */
package brarotia.stage

import com.callelor.moment.common.bean.brarotia.OnboardQuestionOption

data class PlacedStickerOption(
    val option: OnboardQuestionOption,
    val placement: StickerPlacementSpec
)
