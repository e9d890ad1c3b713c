/*
 * Module-internal success wrapper; out T lets a subtype result stand as a supertype result.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

internal data class SuccessResult<out T>(val value: T) : RepoResult<T> {
    override fun toString(): String = "Success(value=$value)"
}
