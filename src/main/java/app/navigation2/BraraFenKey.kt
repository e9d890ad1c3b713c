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
  override val instanceId: String
) : NamedContentItem {

  /**
   * Not serialized. Decoding rebuilds it from ROUTE, never from saved data.
   */
  @Transient
  override val routeName: String = ROUTE

  companion object {
    const val ROUTE = "creation_tab_input"
  }
}
