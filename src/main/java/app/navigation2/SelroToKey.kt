/*
 * Serializable navigation key for the creator entry page: key returns the constant route, and name
 * returns the instanceId passed in.
 */
package app.navigation2

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * 创作者入口页
 *
 * 用于导航到创作者入口页。
 *
 */
@Serializable
data class SelroToKey(
  val instanceId: String
) : NamedContentItem {

  /**
   * Transient field: encoding writes only instanceId, and decoding restores this field to ROUTE.
   */
  @Transient
  val routeName: String = ROUTE
  override val key: String get() = routeName
  override val name: String get() = instanceId

  companion object {
    const val ROUTE = "creator_entry"
  }
}
