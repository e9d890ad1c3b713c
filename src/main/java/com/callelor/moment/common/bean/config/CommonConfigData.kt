/*
 * A string-keyed map of untyped configuration values, with no fixed fields.
 */
package com.callelor.moment.common.bean.config

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
class CommonConfigData: HashMap<String, Any>()
