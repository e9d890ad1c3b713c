package com.callelor.moment.home.page.zendario.rolelibrary

/**
 * Property reference, usable wherever a (RoleSummary) -> characterId function is expected.
 */
val characterIdAccessor = RoleSummary::characterId
