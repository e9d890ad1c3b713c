package app.navigation2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("com.callelor.moment.home.page.main.navigation.OnboardingKey")
data class OnboardingKey(val source: String = "") : ContentItem {
  override val key get() = routeName

  // Fixed per key type; not part of the serialized form.
  @Transient val routeName: String = ROUTE

  companion object {
    const val ROUTE = "onboarding"
  }
}
