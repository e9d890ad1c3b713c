/*
 * Pairs an image source kind, which is one of the two string constants below, with its value;
 * ofLocal builds the local kind.
 */
package com.callelor.moment.home.page.main.viewmodel

import androidx.annotation.Keep

/**
 * 图片来源：类型（[TYPE_NETWORK] 或 [TYPE_LOCAL]）及对应的值
 */
@Keep
data class TabImageSource(
    val type: String,
    val value: String,
) {
    companion object {
        const val TYPE_NETWORK = "network"
        const val TYPE_LOCAL = "local"

        fun ofLocal(content: String) = TabImageSource(TYPE_LOCAL, content)
    }
}
