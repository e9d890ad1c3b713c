/*
 * Carries a style id and display name, serialized by Gson as snake_case keys.
 */
package com.callelor.moment.home.page.zendario.customstyle.data

import com.google.gson.annotations.SerializedName

data class RenameCustomStyleRequest(
    @SerializedName("style_id")
    private val styleId: String,
    @SerializedName("style_show_name")
    private val styleShowName: String,
)
