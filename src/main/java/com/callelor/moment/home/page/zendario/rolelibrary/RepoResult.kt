package com.callelor.moment.home.page.zendario.rolelibrary

/**
 * Outcome of a role repository call: SuccessResult with the value, or FailedResult with the
 * message to show.
 */
sealed interface RepoResult<out T> : RoleLibraryTag
