/*
 * Pure helpers turn one transition fraction into alphas and layout choices. They are combined per
 * page by resolveMakeSameTransitionUiState. The card enters over the last part of the fraction.
 * Interactive content fades out over the first part.
 */
package app.obtato

import app.model2.FeedLayoutParam

internal const val MAKE_SAME_CARD_ENTER_START_FRACTION = 0.7f

private const val MAKE_SAME_CARD_ENTER_DURATION_FRACTION = 0.3f

internal const val MAKE_SAME_INTERACTIVE_FADE_OUT_END_FRACTION = 0.1f

internal fun resolveMakeSameCardEnterProgress(fraction: Float): Float {
    // Maps fraction 0.7..1.0 onto 0..1, for example 0.85 gives (0.85-0.7)/0.3 = 0.5; below 0.7
    // gives 0 and above 1.0 gives 1.
    return ((fraction - MAKE_SAME_CARD_ENTER_START_FRACTION) / MAKE_SAME_CARD_ENTER_DURATION_FRACTION)
        .coerceIn(0f, 1f)
}

internal fun resolveMakeSameInteractiveAlpha(
    isMakeSameTransition: Boolean,
    fraction: Float,
    prepareFraction: Float,
    defaultAlpha: Float
): Float {
    if (!isMakeSameTransition) {
        return defaultAlpha
    }
    // Fades from full at fraction 0 to zero at prepareFraction, for example prepareFraction 0.1
    // and fraction 0.05 give half of defaultAlpha.
    val slice = ((prepareFraction - fraction) / prepareFraction).coerceIn(0f, 1f)
    return slice * defaultAlpha
}

internal fun resolveMakeSameProgressAlpha(
    isMakeSameTransition: Boolean,
    peripheralLayoutMode: PageMode,
    fraction: Float,
    prepareFraction: Float,
    defaultAlpha: Float
): Float {
    if (!isMakeSameTransition) {
        return defaultAlpha
    }
    // The target page fades in late with the card, while other modes fade out early.
    val transitionAlpha = if (peripheralLayoutMode == PageMode.MakeSamePage) {
        resolveMakeSameCardEnterProgress(fraction)
    } else {
        resolveMakeSameInteractiveAlpha(
            isMakeSameTransition = true,
            fraction = fraction,
            prepareFraction = prepareFraction,
            defaultAlpha = 1f
        )
    }
    return defaultAlpha * transitionAlpha
}

internal fun resolveMakeSamePeripheralLayoutParams(
    isMakeSameTransition: Boolean,
    peripheralLayoutMode: PageMode,
    defaultLayoutParams: FeedLayoutParam?,
    makeSameLayoutParams: FeedLayoutParam?
): FeedLayoutParam? {
    // Falls back to the default params when no make-same params were supplied.
    return if (
        isMakeSameTransition &&
        peripheralLayoutMode == PageMode.MakeSamePage &&
        makeSameLayoutParams != null
    ) {
        makeSameLayoutParams
    } else {
        defaultLayoutParams
    }
}

internal fun resolveMakeSameTransitionUiState(
    index: Int,
    targetIndex: Int,
    pageOffset: Int,
    currentTargetPageIndex: Int,
    isMakeSameTransition: Boolean,
    hasMakeSameTransition: Boolean,
    fraction: Float,
    defaultLayoutParams: FeedLayoutParam?,
    makeSameLayoutParams: FeedLayoutParam?
): MakeSameTransitionUiState {
    val isTargetPageViewport = index == targetIndex
    val hasMakeSameForPage = hasMakeSameTransition && isTargetPageViewport
    // Only the target page sees the real fraction; other pages get 0 and no animation.
    val scopedFraction = if (hasMakeSameForPage) fraction else 0f
    val useMakeSameCardParams = if (isMakeSameTransition && hasMakeSameForPage) {
        // During an active transition on the target page, the card params switch as soon as the
        // fraction moves past 0.
        scopedFraction > 0f || (pageOffset >= currentTargetPageIndex && scopedFraction >= 1f)
    } else {
        // Otherwise the make-same params apply whenever a transition exists and pageOffset has
        // reached currentTargetPageIndex.
        hasMakeSameTransition && pageOffset >= currentTargetPageIndex
    }
    return MakeSameTransitionUiState(
        imageCardParams = if (useMakeSameCardParams) {
            makeSameLayoutParams ?: defaultLayoutParams
        } else {
            defaultLayoutParams
        },
        makeSameSourceImageCardParams = if (isMakeSameTransition && hasMakeSameForPage && scopedFraction > 0f) {
            defaultLayoutParams
        } else {
            null
        },
        useMakeSameAnim = hasMakeSameForPage,
        makeSameFraction = scopedFraction
    )
}
