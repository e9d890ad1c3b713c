package app.rolesearch.ui

/**
 * Property reference, usable as a function from RoleItem2 to its characterId.
 */
private val CharacterIdProperty = com.callelor.moment.home.page.zendario.rolelibrary.RoleItem2::characterId
