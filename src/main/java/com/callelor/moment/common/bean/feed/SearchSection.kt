/*
 * Generic page of search items: a title, an item list that defaults to empty, and a has_more flag
 * that defaults to false.
 */
package com.callelor.moment.common.bean.feed

import com.google.gson.annotations.SerializedName

data class SearchSection<T>(
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("items")
    val items: List<T> = emptyList(),
    @SerializedName("has_more")
    val hasMore: Boolean = false,
)
