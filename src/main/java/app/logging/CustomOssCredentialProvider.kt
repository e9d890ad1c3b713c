/*
 * Supplies the OSS SDK with temporary STS credentials whenever it asks for them. Each request
 * calls OssTokenUseCase synchronously. On success it builds an OSSFederationToken from the
 * returned key id, secret, security token and expiration, logging only truncated values. On error
 * it logs the message and returns null.
 */
package app.logging

import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken
import app.upload.usecase.OssTokenUseCase
import app.upload.usecase.UseCaseResult
import lacp.LogUtils

/**
 * 自定义StsToken, 实现OSS签名
 */
class CustomOssCredentialProvider : OSSFederationCredentialProvider() {

    /**
     * Lazy, so the use case is created on the first token request and then reused for every later
     * one.
     */
    private val getOSSTokenUseCase by lazy { OssTokenUseCase() }

    override fun getFederationToken(): OSSFederationToken? {
        LogUtils.debug(TAG, "getFederationToken() called - starting token request")

        return when (val result = getOSSTokenUseCase.getOssToken()) {
            is UseCaseResult.Success -> {
                LogUtils.debug(TAG, "Token request successful")
                // Only a prefix is logged (first 10 characters here, 20 for the security token),
                // and the secret is never printed; a null field logs as "null***" through the safe
                // call.
                LogUtils.debug(TAG, "AccessKeyId: ${result.data.accessKeyId?.take(10)}***")
                LogUtils.debug(TAG, "AccessKeySecret: ***")
                LogUtils.debug(TAG, "SecurityToken: ${result.data.securityToken?.take(20)}***")
                LogUtils.debug(TAG, "Expiration: ${result.data.expiration}")

                OSSFederationToken(
                    result.data.accessKeyId,
                    result.data.accessKeySecret,
                    result.data.securityToken,
                    result.data.expiration
                ).also {
                    LogUtils.debug(TAG, "OSSFederationToken created successfully")
                }
            }

            is UseCaseResult.Error -> {
                LogUtils.error(TAG, "Failed to get OSS token: ${result.message}")
                LogUtils.error(TAG, "Returning null token - this will cause 'Can't get a federation token' exception")
                // Failure is reported to the SDK as a null token rather than a thrown exception.
                null
            }
        }
    }

    companion object {
        private const val TAG = "CustomOSSCredentialProvider"
    }
}
