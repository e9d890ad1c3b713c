/*
 * Serializable navigation key for the custom style detail page: key returns the fixed ROUTE
 * string, and name returns the caller's instanceId.
 */
package app.navigation2

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * 创作模式 - 自定义画风详情页 Key
 */
@Serializable
data class CustomStyleDetailKey(
  val instanceId: String
) : NamedContentItem {

  /**
   * Excluded from serialization, so a decoded key always gets ROUTE back here, whatever was
   * encoded.
   */
  @Transient
  val routeName: String = ROUTE
  override val key: String get() = routeName
  override val name: String get() = instanceId

  companion object {
    const val ROUTE = "custom_style_detail"
  }
}
