/*
 * Maps a has_other_images flag, which is false when absent, plus an optional next cover image URL
 * and an integer source.
 */
package com.callelor.moment.common.bean.character

import com.google.gson.annotations.SerializedName

data class CharacterDeleteImageData(
    @SerializedName("has_other_images")
    val hasOtherImages: Boolean = false,
    @SerializedName("next_cover_image_url")
    val nextCoverImageUrl: String? = null,
    @SerializedName("next_cover_image_source")
    val nextCoverImageSource: Int? = null,
)
