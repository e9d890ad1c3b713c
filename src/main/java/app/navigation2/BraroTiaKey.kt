/*
 * Navigation key with a fixed serial name. targetKey is transient, so decoded copies always have
 * it as null.
 */
package app.navigation2

import app.brarotia.OnboardStep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
/**
 * BraroTiaKey
 *
 * 登录/开机引导主键：
 * - 用于从任意入口进入登录或引导
 * - 区分不同进入来源和落地目标
 */
@SerialName("com.callelor.moment.home.page.main.navigation.BraroTiaKey")
data class BraroTiaKey(
    val source: String = "",
    @Transient val targetKey: ContentItem? = null,
    val welcomeText: String? = null,
    // 引导入口模式，默认 registration_login
    val onboardingEntrySource: String = "registration_login",
    // 引导起始步骤
    val startStep: OnboardStep = OnboardStep.PREPARE,
) : ContentItem {
    /**
     * routeName is not serialized. It is reset to ROUTE on decode, so every instance's key is
     * "login_boarding".
     */
    @Transient
    val routeName: String = ROUTE
    override val key: String get() = routeName

    companion object {
        const val ROUTE = "login_boarding"
    }
}
