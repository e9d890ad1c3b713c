package app.promo.model

import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.topic.JumpInfo

/**
 * Promo resolve response data
 */
data class PromoResolveData(
    /** Promo ID */
    @SerializedName("promo_id")
    val promoId: String? = null,

    /** Jump info */
    @SerializedName("jump_info")
    val jumpInfo: JumpInfo? = null
)
