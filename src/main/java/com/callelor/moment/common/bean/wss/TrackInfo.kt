/*
 * Carries tracking data that Gson reads and writes under the snake_case JSON keys given by each
 * SerializedName annotation.
 */
package com.callelor.moment.common.bean.wss

import com.google.gson.annotations.SerializedName

/**
 * Only creatorEntrance and enterCreatorId must be passed; the other five properties default to
 * null.
 */
data class TrackInfo(
    @SerializedName("creator_entrance")
    val creatorEntrance: String,
    @SerializedName("enter_creator_id")
    val enterCreatorId: String,
    @SerializedName("photo_source")
    val photoSource: String? = null,
    @SerializedName("device_id")
    val deviceID: String? = null,
    @SerializedName("req_id")
    val reqId: String? = null,
    @SerializedName("source_group_id")
    val sourceGroupId: String? = null,
    @SerializedName("status")
    val status: String? = null
)
