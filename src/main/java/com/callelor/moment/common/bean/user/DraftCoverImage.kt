/*
 * Cover image data with an optional url and theme color and a required crop flag.
 */
package com.callelor.moment.common.bean.user

data class DraftCoverImage(
    val url: String?,
    val themeColor: String?,
    val crop: Boolean,
)
