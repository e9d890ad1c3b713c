/*
 * Avatar kinds, each with an integer code and a name used for reporting.
 */
package com.callelor.moment.common.bean.user

enum class AvatarType(val value: Int, val reportName: String) {
    USER(1, "avatar"),
    OC(2, "oc");

    companion object {
        /**
         * A null or unknown code returns null.
         */
        fun fromValue(value: Int?): AvatarType? = entries.find { value != null && it.value == value }
    }
}
