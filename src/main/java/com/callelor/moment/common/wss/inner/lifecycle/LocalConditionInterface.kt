/*
 * Contract for reporting a UserStateType change with an optional payload and for setting a forced
 * stop.
 */
package com.callelor.moment.common.wss.inner.lifecycle

interface LocalConditionInterface {

    fun updateUserState(type: UserStateType, state: Any? = null)

    fun forceStop(force:Boolean)
}
