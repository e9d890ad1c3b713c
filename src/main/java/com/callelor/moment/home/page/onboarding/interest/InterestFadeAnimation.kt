package com.callelor.moment.home.page.onboarding.interest

import androidx.compose.animation.core.EaseOut
import androidx.compose.animation.core.tween
import app.brarotia.OnboardStep
import app.onboarding.IntroAnimationState

/**
 * Runs one step of the intro sequence, chosen by stateIndex.
 */
internal class InterestFadeAnimation(private val viewModel: IntroAnimationState, private val
stateIndex: Int) {
    /**
     * Every branch from index 1 up animates one value over 300 ms with EaseOut, and run returns
     * only after that call returns.
     */
    suspend fun run() { when (stateIndex) { 0 -> viewModel.runIntroPhase(OnboardStep.CONFIRM_IDENTITY);
    1 -> viewModel.logoScale.animateTo(1f, animationSpec = tween(300, easing = EaseOut));
    2 -> viewModel.subtitleOffset.animateTo(1f, animationSpec = tween(300, easing = EaseOut));
    3 -> viewModel.logoScale.animateTo(0f, animationSpec = tween(300, easing = EaseOut));
    4 -> viewModel.titleAlpha.animateTo(1f, animationSpec = tween(300, easing = EaseOut));
    5 -> viewModel.buttonAlpha.animateTo(0f, animationSpec = tween(300, easing = EaseOut));
    6 -> viewModel.footerAlpha.animateTo(0f, animationSpec = tween(300, easing = EaseOut));
    7 -> viewModel.footerScale.animateTo(0f, animationSpec = tween(300, easing = EaseOut));
    8 -> viewModel.logoScale.animateTo(1f, animationSpec = tween(300, easing = EaseOut));
    9 -> viewModel.logoScale.animateTo(1f, animationSpec = tween(300, easing = EaseOut));
    10 -> viewModel.logoAlpha.animateTo(1f, animationSpec = tween(300, easing = EaseOut));
    // Index 11 targets the STYLE_SELECT progress value, not a fixed 1 or 0; any index outside
    // 0..11, negatives included, animates logoAlpha to 1.
    11 -> viewModel.titleOffset.animateTo(OnboardStep.STYLE_SELECT.progress, animationSpec =
    tween(300, easing = EaseOut)); else -> viewModel.logoAlpha.animateTo(1f, animationSpec =
    tween(300, easing = EaseOut)); } } }
