package app.navigation2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * This serial name, not the class name, tags the type in serialized form.
 */
@Serializable
@SerialName("com.callelor.moment.home.page.main.navigation.EvleVoKey")
data class EvleVoKey(val instanceId: String) : ContentItem {
  override val key get() = routeName

  // Fixed per key type; not part of the serialized form.
  @Transient val routeName: String = ROUTE

  companion object {
    const val ROUTE = "role_crop"
  }
}
