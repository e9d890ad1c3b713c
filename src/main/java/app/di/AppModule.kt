/*
 * Registers the navigator dispatcher and the main tab view model as Koin singletons, collected in
 * allModules.
 */
package app.di

import app.home.bottombar.MainTabViewModel
import app.navigation2.NavigatorDispatcher
import org.koin.dsl.module

val appModule = module {
    single { NavigatorDispatcher() }
    single { MainTabViewModel() }
}

val allModules = listOf(appModule)
