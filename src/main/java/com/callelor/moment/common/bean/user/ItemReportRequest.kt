/*
 * Carries a report against one item as a Gson JSON body: the item's type and id, optional report
 * kinds, free text and a contact email.
 */
package com.callelor.moment.common.bean.user

import com.google.gson.annotations.SerializedName

/**
 * Only itemType and itemId must be given, and content falls back to an empty string rather than
 * null.
 */
data class ItemReportRequest(
    @SerializedName("item_type")
    val itemType: Int,
    @SerializedName("item_id")
    val itemId: String,
    @SerializedName("report_type")
    val reportType: String? = null,
    @SerializedName("report_user_type")
    val reportUserType: String? = null,
    @SerializedName( "content")
    val content: String = "",
    @SerializedName("user_input_report_type")
    val userInputReportType: String? = null,
    @SerializedName("email")
    val email: String? = null,
)
