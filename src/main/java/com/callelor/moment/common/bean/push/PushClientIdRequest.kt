/*
 * Request body that registers the push client ID, serialized under the key cid.
 */
package com.callelor.moment.common.bean.push

import com.google.gson.annotations.SerializedName

/**
 * PushClientIdRequest 实体类，clientId 登记请求体。
 */
data class PushClientIdRequest(
    @SerializedName("cid")
    val cid: String
) {
    override fun toString(): String = "PushClientIdRequest(cid=$cid)"
}
