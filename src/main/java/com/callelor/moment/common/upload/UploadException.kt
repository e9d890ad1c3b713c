/*
 * Upload failure carrying a code and a retryable flag, which defaults to false.
 */
package com.callelor.moment.common.upload

class UploadException(
    val code: Int,
    override val message: String,
    val retryable: Boolean = false,
) : Exception(message)
