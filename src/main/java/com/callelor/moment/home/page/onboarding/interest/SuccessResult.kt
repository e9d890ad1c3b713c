/*
 * A FetchResult holding one page of interest tags from a successful response.
 */
package com.callelor.moment.home.page.onboarding.interest

import com.callelor.moment.common.bean.brarotia.InterestTagsPageData

internal data class SuccessResult(
    val page: InterestTagsPageData,
) : FetchResult {
    override fun toString(): String = "Success(page=$page)"
}
