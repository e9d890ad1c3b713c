/*
 * Serializable navigation key for the creation tab input page: key yields the fixed route
 * constant, and name yields the instanceId given at construction.
 */
package app.navigation2

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * 创作一体化页输入页
 *
 * 用于导航到创作一体化页输入模式。
 *
 */
@Serializable
data class BraraFenKey(
  val instanceId: String
) : NamedContentItem {

  /**
   * Being transient, this field is not encoded; only instanceId is stored, and decoding resets
   * this field to ROUTE.
   */
  @Transient
  val routeName: String = ROUTE
  override val key: String get() = routeName
  override val name: String get() = instanceId

  companion object {
    const val ROUTE = "creation_tab_input"
  }
}
