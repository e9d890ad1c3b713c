package com.callelor.moment.home.page.zendario.rolelibrary

/**
 * Holds mergeResult and role together; both are required and non-null.
 */
internal data class RoleSaveOutcome(
    val mergeResult: CreateResult,
    val role: RoleSummary,
)
