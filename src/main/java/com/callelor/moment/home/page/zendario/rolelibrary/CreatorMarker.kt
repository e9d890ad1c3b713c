package com.callelor.moment.home.page.zendario.rolelibrary

/**
 * A change to apply to the cached role list: upsert, unavailable or delete.
 */
sealed interface CreatorMarker
