package app.payment

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.payment2.PayChannelIds
import app.util2.StringResources
import com.callelor.moment.home.R

/**
 * 支付方式
 *
 * @param payChannel the pay channel code the order and delivery APIs take (1 Alipay, 2 WeChat)
 * @param channel the channel name reported as payment_channel
 * @param displayName the click_name reported when the method is tapped
 */
enum class PayMethod(
    val payChannel: Int,
    val channel: String,
    val displayName: String,
    @DrawableRes val iconRes: Int,
    @StringRes private val titleRes: Int,
) {
    WECHAT(2, "wechat", "wechat_pay", PayChannelIds.getWechatPayType(), R.string.home_payment_wechat),
    ALIPAY(1, "alipay", "alipay", PayChannelIds.getAlipayType(), R.string.home_payment_alipay);

    fun title(): String = StringResources.getString(titleRes)
}
