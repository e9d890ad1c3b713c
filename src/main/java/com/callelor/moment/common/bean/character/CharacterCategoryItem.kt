/*
 * Maps the category_id and name JSON keys, and either one may be missing and read as null.
 */
package com.callelor.moment.common.bean.character

import com.google.gson.annotations.SerializedName

data class CharacterCategoryItem(
    @SerializedName("category_id")
    val categoryId: String? = null,
    @SerializedName("name")
    val name: String? = null,
)
