package app.rolesearch.ui

/**
 * Property reference, usable as a function from RoleSummary to its characterId.
 */
private val CharacterIdProperty = com.callelor.moment.home.page.zendario.rolelibrary.RoleSummary::characterId
