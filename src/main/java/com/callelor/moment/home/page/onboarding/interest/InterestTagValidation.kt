/*
 * Valid only when tagId and ipName each hold a non-whitespace character.
 */
package com.callelor.moment.home.page.onboarding.interest

import com.callelor.moment.common.bean.brarotia.InterestTagData

fun InterestTagData.isValid(): kotlin.Boolean =
    tagId.isNotBlank() && ipName.isNotBlank()
