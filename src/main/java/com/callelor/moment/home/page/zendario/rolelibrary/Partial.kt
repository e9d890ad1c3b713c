/*
 * Wraps a pushed character change, resolved against cached roles later.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

import com.callelor.moment.common.bean.push.CharacterChange

internal data class Partial(val value: CharacterChange) : CreatorService
