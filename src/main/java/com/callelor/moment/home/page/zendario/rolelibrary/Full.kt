/*
 * Wraps a ready cache mutation so it can travel as a change.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

internal data class Full(val value: CreatorMarker) : CreatorService
