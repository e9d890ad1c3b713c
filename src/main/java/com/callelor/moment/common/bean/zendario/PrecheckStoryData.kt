/*
 * Response of a story precheck, mapped by Gson from snake_case keys; all four fields are nullable,
 * so callers check each before use.
 */
package com.callelor.moment.common.bean.zendario

import com.google.gson.annotations.SerializedName

data class PrecheckStoryData(
    @SerializedName("creation")
    val creation: Creation?,
    @SerializedName("tips")
    val tips: String?,
    @SerializedName("project_id")
    val projectId: String?,
    @SerializedName("asset_precheck") // 素材预检
    val assetPrecheck: AssetPrecheck?,
)
