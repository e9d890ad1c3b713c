package app.onboarding

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * Remembers a single intro animation state across recompositions.
 */
@Composable
fun rememberBoardingAnimState(): IntroAnimationState = remember { IntroAnimationState() }
