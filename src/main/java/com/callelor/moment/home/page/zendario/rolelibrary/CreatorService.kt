package com.callelor.moment.home.page.zendario.rolelibrary

/**
 * A queued change to the "mine" roles: a resolved mutation (Full) or a pushed change still to be
 * resolved against the list (Partial).
 */
sealed interface CreatorService
