/*
 * Gson-mapped upgrade response; the constructor defaults fill in any field the JSON leaves out.
 */
package com.callelor.moment.common.bean.upgrade

import com.google.gson.annotations.SerializedName

data class UpgradeData(

    @SerializedName("upgrade_status")
    val upgradeStatus: Int = UpgradeStatus.NONE,

    @SerializedName("title")
    val title: String? = null,

    @SerializedName("content")
    val content: String? = null

)
