/*
 * Holds the failure case of the recharge delivery outcome; its success case is a separate object.
 */
package com.callelor.moment.home.page.userprofile.points.usecase

internal class DeliverRechargeResults {
    internal sealed class DeliverRechargeResult {
        internal data class Failed(val errorCode: Int?, val message: String) : DeliverRechargeResult()
    }
}
