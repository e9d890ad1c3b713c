/*
 * Integer codes for UpgradeData.upgradeStatus, where NONE is the default.
 */
package com.callelor.moment.common.bean.upgrade

object UpgradeStatus {

    const val NONE = 1 // 无

    const val OPTIONAL = 2    // 可选择升级

    const val FORCE_UPDATE = 3   // 强制升级

}
