/*
 * Records whether each subclass's service is alive: it sets a true entry in
 * AppInstallUtil.serviceStateMap, keyed by runtime class, on create and removes it on destroy.
 */
package com.callelor.moment.framework.utils.function

import androidx.lifecycle.LifecycleService

import app.lifecycle.AppInstallUtil

abstract class TrackableLifecycleService : LifecycleService() {

    final override fun onCreate() {
        super.onCreate()
        AppInstallUtil.serviceStateMap[javaClass] = true
    }

    final override fun onDestroy() {
        super.onDestroy()
        AppInstallUtil.serviceStateMap.remove(javaClass)
    }
}
