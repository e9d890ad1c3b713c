/*
 * Serializable round waiting payload with optional bypass content, null when absent.
 */
package com.callelor.moment.common.bean.wss

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class RoundWaitingData(
    @SerializedName("bypass_content") val bypassContent: BypassContent? = null
) : Serializable
