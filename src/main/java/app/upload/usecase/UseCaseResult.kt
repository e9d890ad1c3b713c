/*
 * Result of fetching an OSS token: the token response, or an error message.
 */
package app.upload.usecase

import upload.OSSTokenResponse

/**
 * UseCase 结果密封类
 */
sealed class UseCaseResult {
    data class Success(val data: OSSTokenResponse) : UseCaseResult()
    data class Error(val message: String) : UseCaseResult()
}
