package com.callelor.moment.home.page.zendario.rolelibrary

/**
 * Thrown by the role repository when the server rejects the request because no user is signed in,
 * so the account's cached roles are dropped instead of shown with an error.
 */
class UnauthenticatedRoleApiException(message: String) : Exception(message)
