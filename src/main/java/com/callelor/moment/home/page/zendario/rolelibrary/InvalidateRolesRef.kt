/*
 * Exposes the view model's invalidateRoles as a suspend call that takes a set of character ids.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

private class InvalidateRolesRef(
    private val viewModel: RoleLibraryViewModel,
) {
    suspend operator fun invoke(characterIds: Set<String>) {
        viewModel.invalidateRoles(characterIds)
    }
}
