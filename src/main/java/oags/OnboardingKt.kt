/*
 * Reports onboarding as always enabled and shows the onboarding screen with onFinish.
 */
package oags

import androidx.compose.runtime.Composable
import onboarding.OnboardingScreen

fun isOnboardingEnabled(): Boolean = true

@Composable
fun OnboardingEntry(onFinish: () -> Unit) {
    OnboardingScreen(onFinish)
}
