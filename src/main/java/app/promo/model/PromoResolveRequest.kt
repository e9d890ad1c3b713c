package app.promo.model

import com.google.gson.annotations.SerializedName

/**
 * Promo code resolve request
 */
data class PromoResolveRequest(
    @SerializedName("promo_code")
    val promoCode: String
)
