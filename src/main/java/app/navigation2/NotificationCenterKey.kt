package app.navigation2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("com.callelor.moment.home.page.main.navigation.NotificationCenterKey")
data class NotificationCenterKey(val source: String) : ContentItem {
  /**
   * All instances share this key regardless of source, because it comes from the fixed route.
   */
  override val key get() = routeName

  // Fixed per key type; not part of the serialized form.
  @Transient val routeName: String = ROUTE

  companion object {
    const val ROUTE = "notification"
  }
}
