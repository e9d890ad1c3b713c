/*
 * One test checks the application Robolectric built at start. Its class must be AiApplication, and
 * Koin's global context must resolve a NavigatorDispatcher. LifecycleHelper's private
 * lifecycleListeners list must hold exactly the expected initializers in this order. Listeners are
 * compared by simple class name, so adding, renaming or reordering an initializer requires
 * updating the expected list.
 */
package com.callelor.moment.application

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.guest.GuestProviderHolder
import app.navigation2.NavigatorDispatcher
import ko.AppLifecycleListener
import ko.LifecycleHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

/** Robolectric creates the application that the manifest names, as Android does at launch. */
@RunWith(RobolectricTestRunner::class)
class AiApplicationStartTest {

    @Test
    fun startRegistersEveryInitializerInOrderAndStartsKoin() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        assertTrue(app is AiApplication)

        // getOrNull yields null instead of throwing when no definition exists, so a missing
        // binding fails this assertion rather than crashing.
        assertNotNull(GlobalContext.get().getOrNull<NavigatorDispatcher>())

        // The list is private, so it is read by reflection; getDeclaredField throws if the field
        // is renamed.
        val field = LifecycleHelper::class.java.getDeclaredField("lifecycleListeners")
        field.isAccessible = true
        @Suppress("UNCHECKED_CAST")
        val listeners = field.get(LifecycleHelper) as List<AppLifecycleListener>
        // List equality checks size and order, so one initializer moved earlier fails the test
        // just as a missing one does.
        assertEquals(
            listOf(
                "LoganLifecycleListener", "AppLogInitializer", "AppBootstrap", "LifecycleInitializer",
                "SolarEngineInitTask", "LoginTokenInitTask", "ColdStartInitTask", "DeviceModule",
                "WebSocketInitTask", "ConfigManager", "PermissionStatusInitTask", "PushInitializer",
                "AppInitializer", "LifecycleInitTask", "UserSettingsInitTask", "FeedRefreshInitTask",
                "AppLaunchInitTask", "PaySdkModule", "OnThisDayMediaSyncInitTask", "RoleLibraryInitializer"
            ),
            listeners.map { it.javaClass.simpleName }
        )
        // LoginTokenInitTask's own work: the guest login that GuestInterceptor calls is in place.
        assertNotNull(GuestProviderHolder.provider)
    }
}
