/*
 * Pairs a CreateResult with a RoleSummary; both are required and non-null.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

data class RoleSaveOutcome(
    val mergeResult: CreateResult,
    val role: RoleSummary,
)
