package app.navigation2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("com.callelor.moment.home.page.main.navigation.OnThisDayKey")
data class OnThisDayKey(val instanceId: String) : NamedContentItem {
  /**
   * Key is per type, so different instances share it; instanceId is exposed only as name.
   */
  override val key get() = routeName
  override val name get() = instanceId

  // Fixed per key type; not part of the serialized form.
  @Transient val routeName: String = ROUTE

  companion object {
    const val ROUTE = "on_this_day"
  }
}
