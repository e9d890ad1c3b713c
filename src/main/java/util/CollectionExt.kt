package util

import laro.CollectionUtils

/** The size of this collection, 0 when it is null. */
fun Collection<*>?.getSafeSize(): Int = CollectionUtils.getSafeSize(this)
