package com.callelor.moment.home.page.zendario.rolelibrary

/**
 * Property reference, usable wherever a (RoleItem2) -> characterId function is expected.
 */
val characterIdAccessor = RoleItem2::characterId
