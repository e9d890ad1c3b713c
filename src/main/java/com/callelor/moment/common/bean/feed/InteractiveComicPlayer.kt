/*
 * Carries player and package details read from JSON; playerUri reads the h5_uri key and defaults
 * to an empty string, while the other fields are nullable.
 */
package com.callelor.moment.common.bean.feed

import com.google.gson.annotations.SerializedName

data class InteractiveComicPlayer(
    @SerializedName("h5_uri")
    val playerUri: String = "",
    @SerializedName("package_root_uri")
    val packageRootUri: String? = null,
    @SerializedName("package_size_bytes")
    val packageSizeBytes: Long? = null,
    @SerializedName("pipeline_label")
    val pipelineLabel: String? = null,
)
