/*
 * Failure variant of RepoResult; errorCode is -1 unless a caller supplies one.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

data class FailedResult(
    val message: String,
    val errorCode: Int = -1,
) : RepoResult<Nothing> {
    override fun toString(): String = "Failed(message=$message, errorCode=$errorCode)"
}
