/*
 * Holds the share link payload. Every field is nullable with a default, so Kotlin generates a
 * no-arg constructor for Gson, and keys missing from the reply stay null.
 */
package com.callelor.moment.home.share.api

import com.google.gson.annotations.SerializedName

data class ShareLinkData(
    @SerializedName("share_url")
    val shareUrl: String? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("cover_image")
    val coverImage: String? = null,
    @SerializedName("share_params")
    val shareParams: ShareParams? = null,
    @SerializedName("mini_app_share_url")
    val miniAppShareUrl: String? = null,
    @SerializedName("miniprogram_user_name")
    val miniprogramUserName: String? = null,
    @SerializedName("path")
    val path: String? = null
)
