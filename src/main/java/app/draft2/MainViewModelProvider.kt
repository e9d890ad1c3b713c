/*
 * Gives code outside the activity one access point to ViewModels scoped to the main activity. init
 * builds a ViewModelProvider from that activity and a ReflectiveViewModelFactory and stores it in
 * a process-wide field. Every getter reads that field, throws IllegalArgumentException if init has
 * not run, and asks the provider for its class. The provider looks instances up in the activity's
 * ViewModelStore, so repeated calls for one class return the same instance until that store is
 * cleared.
 */
package app.draft2

import androidx.lifecycle.ViewModelProvider
import app.callerix.CalleRixViewModel
import app.character2.CharacterListViewModel
import app.creator.entry.SelroToViewModel
import app.deeplink2.DeepLinkHelper
import app.home.HomeViewModel
import app.fenbelix.FenbeLixViewModel
import app.functions.PointsViewModel
import app.launch.LaunchViewModel
import app.lazylist.TopicViewModel
import zendario.uplift.QuateVikSharedViewModel
import com.callelor.moment.activity.MainActivity
import com.callelor.moment.home.page.main.viewmodel.HomeMainViewModel
import friends.FriendsViewModel
import orfo.MeViewModel
import profile.UserProfileViewModel

/**
 * MainViewModelProvider
 *
 * Manages ViewModel access in the MainActivity scope.
 *
 * Usage:
 * 1. In onCreate: MainViewModelProvider.init(this)
 * 2. Access anywhere: MainViewModelProvider.getHomeViewModel()
 */
object MainViewModelProvider {

    @PublishedApi
    internal var viewModelProvider: ViewModelProvider? = null
    /**
     * One factory is shared across every init. It is asked for a ViewModel only when the store has
     * none under the requested key, and it builds one by calling the class's no-arg constructor,
     * so a class without one fails at creation.
     */
    private val factory = ReflectiveViewModelFactory()

    // ==================== AI Photo Module ====================

    fun getCalleRixViewModel(): CalleRixViewModel {
        // The field is copied into a local before the null check, so the get below uses the same
        // provider that was tested. Every getter repeats this pattern and message.
        val provider = viewModelProvider
            ?: throw IllegalArgumentException("MainViewModelProvider not initialized. Call init(owner) in MainActivity.onCreate() first.")
        return provider.get(CalleRixViewModel::class.java)
    }

    fun getQuateVikSharedViewModel(): QuateVikSharedViewModel {
        val provider = viewModelProvider
            ?: throw IllegalArgumentException("MainViewModelProvider not initialized. Call init(owner) in MainActivity.onCreate() first.")
        return provider.get(QuateVikSharedViewModel::class.java)
    }

    // ==================== Character Module ====================

    fun getCharacterListViewModel(): CharacterListViewModel {
        val provider = viewModelProvider
            ?: throw IllegalArgumentException("MainViewModelProvider not initialized. Call init(owner) in MainActivity.onCreate() first.")
        return provider.get(CharacterListViewModel::class.java)
    }

    // ==================== Creator Module ====================

    fun getSelroToViewModel(): SelroToViewModel {
        val provider = viewModelProvider
            ?: throw IllegalArgumentException("MainViewModelProvider not initialized. Call init(owner) in MainActivity.onCreate() first.")
        return provider.get(SelroToViewModel::class.java)
    }

    // ==================== DeepLink Module ====================

    fun getDeepLinkHelper(): DeepLinkHelper {
        val provider = viewModelProvider
            ?: throw IllegalArgumentException("MainViewModelProvider not initialized. Call init(owner) in MainActivity.onCreate() first.")
        // DeepLinkHelper goes through the same provider, so it must be a ViewModel and lives as
        // long as the activity's store.
        return provider.get(DeepLinkHelper::class.java)
    }

    // ==================== Friends Module ====================

    fun getFriendsViewModel(): FriendsViewModel {
        val provider = viewModelProvider
            ?: throw IllegalArgumentException("MainViewModelProvider not initialized. Call init(owner) in MainActivity.onCreate() first.")
        return provider.get(FriendsViewModel::class.java)
    }

    // ==================== Interactive Story Module ====================

    fun getFenbeLixViewModel(): FenbeLixViewModel {
        val provider = viewModelProvider
            ?: throw IllegalArgumentException("MainViewModelProvider not initialized. Call init(owner) in MainActivity.onCreate() first.")
        return provider.get(FenbeLixViewModel::class.java)
    }

    // ==================== Home Module ====================

    fun getPointsViewModel(): PointsViewModel {
        val provider = viewModelProvider
            ?: throw IllegalArgumentException("MainViewModelProvider not initialized. Call init(owner) in MainActivity.onCreate() first.")
        return provider.get(PointsViewModel::class.java)
    }

    fun getHomeViewModel(): HomeViewModel {
        val provider = viewModelProvider
            ?: throw IllegalArgumentException("MainViewModelProvider not initialized. Call init(owner) in MainActivity.onCreate() first.")
        return provider.get(HomeViewModel::class.java)
    }

    // ==================== Launch Module ====================

    fun getLaunchViewModel(): LaunchViewModel {
        val provider = viewModelProvider
            ?: throw IllegalArgumentException("MainViewModelProvider not initialized. Call init(owner) in MainActivity.onCreate() first.")
        return provider.get(LaunchViewModel::class.java)
    }

    fun getHomeMainViewModel(): HomeMainViewModel {
        val provider = viewModelProvider
            ?: throw IllegalArgumentException("MainViewModelProvider not initialized. Call init(owner) in MainActivity.onCreate() first.")
        return provider.get(HomeMainViewModel::class.java)
    }

    // ==================== Me Module ====================

    fun getMeViewModel(): MeViewModel {
        val provider = viewModelProvider
            ?: throw IllegalArgumentException("MainViewModelProvider not initialized. Call init(owner) in MainActivity.onCreate() first.")
        return provider.get(MeViewModel::class.java)
    }

    // ==================== Profile Module ====================

    fun getMineProfileViewModel(): UserProfileViewModel {
        val provider = viewModelProvider
            ?: throw IllegalArgumentException("MainViewModelProvider not initialized. Call init(owner) in MainActivity.onCreate() first.")
        // The explicit key keeps this instance apart from one fetched with
        // get(UserProfileViewModel::class.java), so two UserProfileViewModel objects can coexist
        // in the same store.
        return provider.get("MineProfileViewModel", UserProfileViewModel::class.java)
    }

    // ==================== Topic Module ====================

    fun getTopicViewModel(): TopicViewModel {
        val provider = viewModelProvider
            ?: throw IllegalArgumentException("MainViewModelProvider not initialized. Call init(owner) in MainActivity.onCreate() first.")
        return provider.get(TopicViewModel::class.java)
    }

    // ==================== Utility Methods ====================

    fun init(owner: MainActivity) {
        // Must run before any getter. A second call replaces the provider, and later getters then
        // resolve against the new owner's store.
        viewModelProvider = ViewModelProvider(
            owner,
            factory
        )
    }

    /**
     * Lets callers check first and avoid the exception the getters throw before init.
     */
    fun isInitialized(): Boolean {
        return viewModelProvider != null
    }

    /**
     * Returns null before init, where the getters throw instead.
     */
    fun getProvider(): ViewModelProvider? {
        return viewModelProvider
    }
}
