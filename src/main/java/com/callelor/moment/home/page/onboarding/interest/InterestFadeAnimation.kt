/*
 * Runs one step of the intro animation on a shared IntroAnimationState, with stateIndex choosing
 * the step; the animateTo calls suspend until their animation finishes.
 */
package com.callelor.moment.home.page.onboarding.interest

import androidx.compose.animation.core.EaseOut
import androidx.compose.animation.core.tween
import app.brarotia.OnboardStep
import app.onboarding.IntroAnimationState

internal class InterestFadeAnimation(private val state: IntroAnimationState, private val
stateIndex: Int) {
    /**
     * Index 0 delegates to runIntroPhase; indices 1 to 11 each animate one property with a 300 ms
     * ease-out tween, and any other index animates logoAlpha to 1.
     */
    suspend fun run() { when (stateIndex) { 0 -> state.runIntroPhase(OnboardStep.CONFIRM_IDENTITY);
    1 -> state.logoScale.animateTo(1f, animationSpec = tween(300, easing = EaseOut));
    2 -> state.subtitleOffset.animateTo(1f, animationSpec = tween(300, easing = EaseOut));
    3 -> state.logoScale.animateTo(0f, animationSpec = tween(300, easing = EaseOut));
    4 -> state.titleAlpha.animateTo(1f, animationSpec = tween(300, easing = EaseOut));
    5 -> state.buttonAlpha.animateTo(0f, animationSpec = tween(300, easing = EaseOut));
    6 -> state.footerAlpha.animateTo(0f, animationSpec = tween(300, easing = EaseOut));
    7 -> state.footerScale.animateTo(0f, animationSpec = tween(300, easing = EaseOut));
    8 -> state.logoScale.animateTo(1f, animationSpec = tween(300, easing = EaseOut));
    9 -> state.logoScale.animateTo(1f, animationSpec = tween(300, easing = EaseOut));
    10 -> state.logoAlpha.animateTo(1f, animationSpec = tween(300, easing = EaseOut));
    // titleOffset targets the progress value of the STYLE_SELECT step rather than a fixed 0 or 1.
    11 -> state.titleOffset.animateTo(OnboardStep.STYLE_SELECT.progress, animationSpec =
    tween(300, easing = EaseOut)); else -> state.logoAlpha.animateTo(1f, animationSpec =
    tween(300, easing = EaseOut)); } } }
