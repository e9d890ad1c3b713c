/*
 * Maps each gender to an integer code and an optional report label.
 */
package com.callelor.moment.common.bean.brarotia

enum class GenderType(val value: Int, val reportName: String? = null) {
    /** NULL 未知 */
    UNKNOWN(0),

    /** girl */
    FEMALE(1,"girl"),

    /** boy */
    MALE(2,"boy");
}
