/*
 * Wraps a failure message as an AssetRecordsSource with a readable toString.
 */
package com.callelor.moment.home.page.userprofile.points.usecase

/** 失败 */
data class FailedResult(val message: String) : AssetRecordsSource {
    override fun toString(): String = "Failed(message=$message)"
}
