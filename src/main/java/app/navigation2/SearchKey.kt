package app.navigation2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("com.callelor.moment.home.page.main.navigation.SearchKey")
data class SearchKey(val source: String) : ContentItem {
  /**
   * Two SearchKey values with different sources still produce the same key.
   */
  override val key get() = routeName

  // Fixed per key type; not part of the serialized form.
  @Transient val routeName: String = ROUTE

  companion object {
    const val ROUTE = "search"
  }
}
