/*
 * Gson request body naming an ad campaign and a material, where both fields are required, non-null
 * strings.
 */
package com.callelor.moment.common.bean.ad

import com.google.gson.annotations.SerializedName

data class AdLandingDetailRequest(
    @SerializedName("campaign_name")
    val campaignName: String,
    @SerializedName("material_id")
    val materialId: String,
)
