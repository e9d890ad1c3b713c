/*
 * Holds one report reason that Gson maps to and from the report_desc and report_type JSON keys;
 * requiresEmail is skipped by Gson.
 */
package com.callelor.moment.home.page.home.feed.dialog

import com.google.gson.annotations.SerializedName
import kotlin.jvm.Transient

data class ReportItem(
    @SerializedName("report_desc")
    val reportDesc: String,
    @SerializedName("report_type")
    val reportType: String,
    @Transient val requiresEmail: Boolean = false
)
