package app.navigation2

import androidx.compose.runtime.Composable
import qrcode.BusinessCooperationScreen
import qrcode.JoinUsScreen
import app.notification3.NotificationCenterScreen
import app.onboarding.BraroTiaScreen
import follow.FollowListScreen

/**
 * NavDisplay Composable 注册中心
 *
 * 管理导航 Key 对应的 Composable 渲染函数
 */
object NavDisplayComposables {

  /**
   * 渲染合作商务页
   */
  private val businessCooperationLambda:
    @Composable (BusinessCooperationKey) -> Unit =
    { key -> BusinessCooperationScreen(key = key) }

  /**
   * Returns the single stored lambda, so every call yields the same instance rather than a new
   * one.
   */
  fun getBusinessCooperationLambda(): @Composable (BusinessCooperationKey) -> Unit {
    return businessCooperationLambda
  }

  /**
   * 渲染关注列表页，空白的 Tab 视为未指定
   */
  private val followListLambda: @Composable (FollowListKey) -> Unit =
    { key ->
      FollowListScreen(
        source = key.source,
        userId = key.userId,
        listType = key.tab?.takeIf { it.isNotBlank() }
      )
    }

  /**
   * A null or blank tab, such as "" or " ", reaches FollowListScreen as a null listType. Other
   * tab values pass through unchanged.
   */
  fun getFollowListLambda(): @Composable (FollowListKey) -> Unit {
    return followListLambda
  }

  /**
   * 渲染登录引导页
   */
  private val braroTiaLambda: @Composable (BraroTiaKey) -> Unit =
    { key -> BraroTiaScreen(navKey = key) }

  fun getBraroTiaLambda(): @Composable (BraroTiaKey) -> Unit {
    return braroTiaLambda
  }

  /**
   * 渲染通知中心页
   */
  private val notificationCenterLambda: @Composable (NotificationCenterKey) -> Unit =
    { key -> NotificationCenterScreen(navKey = key) }

  /**
   * 渲染加入我们页
   */
  private val joinUsLambda: @Composable (JoinUsKey) -> Unit =
    { key -> JoinUsScreen(key = key) }

  /**
   * Like the other getters, this hands back the one instance held by this object.
   */
  fun getNotificationCenterLambda(): @Composable (NotificationCenterKey) -> Unit {
    return notificationCenterLambda
  }

  /**
   * 获取加入我们页 Composable
   */
  fun getJoinUsLambda(): @Composable (JoinUsKey) -> Unit {
    return joinUsLambda
  }
}
