/*
 * Request body naming the one custom style to delete, under key style_id.
 */
package com.callelor.moment.home.page.zendario.customstyle.data

import com.google.gson.annotations.SerializedName

data class DeleteCustomStyleRequest(
    @SerializedName("style_id") val styleId: String,
)
