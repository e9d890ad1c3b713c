/*
 * Aliases the old first-options names to the unified options types, so old callers still compile
 * but get deprecation warnings.
 */
package com.callelor.moment.common.bean.wss.zenrobex

@Deprecated(message = "Use QuestionOptionsResponse for the unified 228 question options payload.")
typealias QuestionFirstOptionsReadyResponse = QuestionOptionsResponse

@Deprecated(message = "Use QuestionOptionsResponseData for the unified 228 question options payload.")
typealias QuestionFirstOptionsReadyResponseData = QuestionOptionsResponseData
