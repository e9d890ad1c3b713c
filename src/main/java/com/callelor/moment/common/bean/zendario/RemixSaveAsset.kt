/*
 * Describes a remix asset and its watermark URL, and whether it may be saved; saveAllowed is false
 * unless set.
 */
package com.callelor.moment.common.bean.zendario

import com.google.gson.annotations.SerializedName

data class RemixSaveAsset(
    @SerializedName("asset_type")
    val assetType: String? = null,
    @SerializedName("watermark_url")
    val watermarkUrl: String? = null,
    @SerializedName("save_allowed")
    val saveAllowed: Boolean = false,
)
