/*
 * Records whether other images remain and the next cover image's URL and source.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

data class RoleImageDeletion(
    val hasOtherImages: Boolean,
    val nextCoverImageUrl: String?,
    val nextCoverImageSource: Int?
)
