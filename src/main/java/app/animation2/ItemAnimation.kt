/*
 * Moves the focused card toward its frame-9 front position over 720ms. run first scales the
 * design-space center and size to the canvas. Then, on each frame, the card is rebuilt with eased
 * center, size, rotation and overlay alpha.
 */
package app.animation2

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import app.cardstack.CardVisualState
import app.geometry.AnimationFrameUtils
import app.geometry.DesignScaler

/**
 * 聚焦卡片动画（单张同步插值 center/size/zRotation/overlayAlpha）。
 *
 * @param canvasWidth   交给 [DesignScaler] 换算目标 center/size 的第一个参数
 * @param canvasHeight  交给 [DesignScaler] 换算目标 center/size 的第二个参数
 * @param panel         OnboardingAnimator 实例
 */
class ItemAnimation(
    private val canvasWidth: Float,
    private val canvasHeight: Float,
    private val panel: OnboardingAnimator
) {
    suspend fun run() {
        // The card is captured once here, so every frame interpolates from these original values
        // and not from the copy written on the previous frame.
        val card = panel.cards[panel.focusedCardIndex.intValue]
        val savedCenter = DesignScaler.scaleOffset(AnimationConstants.frame9FrontCardCenter, canvasWidth, canvasHeight)
        val savedSize = DesignScaler.scaleSize(AnimationConstants.frame9CardInnerSize, canvasWidth, canvasHeight)
        AnimationFrameUtils.animateWithFrames(720L) { f ->
            applyItemFrame(panel, card, savedCenter, savedSize, f)
        }
    }

    /** 单帧：从 card.center/size 同 factor 单次 lerp 到目标 */
    fun applyItemFrame(panel: OnboardingAnimator, card: CardVisualState, targetCenter: Offset, targetSize: Size, f: Float) {
        val eased = Easing2.easeInOut(f)

        // 在 cards[idx] 上直接 lerp center/size/rotation/overlayAlpha
        val cards = panel.cards
        // The index is read again on every frame and must match the one read in run, or a
        // different slot is overwritten with the first card's data.
        val idx = panel.focusedCardIndex.intValue
        cards[idx] = card.copy(
            center = Easing2.lerpOffset(card.center, targetCenter, eased),
            size = Size(
                Easing2.lerp(card.size.width, targetSize.width, eased),
                Easing2.lerp(card.size.height, targetSize.height, eased)
            ),
            zRotation = Easing2.lerp(card.zRotation, 0f, eased),
            overlayAlpha = Easing2.lerp(card.overlayAlpha, 1f, eased)
        )
    }
}
