/*
 * Picks the first page after launch from remote config: a force-login flag read once at creation,
 * and a landing tab loaded on the IO dispatcher at creation and again on each config change.
 * Routing goes only through callbacks set by a screen.
 */
package app.launch

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.config.ConfigManager
import app.config.PageListener
import app.deeplink2.DeepLinkUrls
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LaunchViewModel : ViewModel(), PageListener {
  
  companion object {
    private const val TAG = "LaunchViewModel"
    private const val LANDING_TAB_KEY = "landing_tab"
  }
  
  /**
   * Set by the launch screen; navigateToTab does nothing through a callback that is still null.
   */
  var onNavigateToFeedScreen: ((String) -> Unit)? = null
  var onNavigateToEntryScreen: ((String) -> Unit)? = null
  
  var defaultLandingTab: String? = DeepLinkUrls.feedsUrl()
  var lastLandingTab: String? = DeepLinkUrls.feedsUrl()
  
  private val _loginConfig = MutableStateFlow(ForceLoginConfig())
  val loginConfig: StateFlow<ForceLoginConfig> = _loginConfig.asStateFlow()
  
  init {
    ConfigManager.addListener(this)
    _loginConfig.update { curr ->
      val value = ConfigManager.getConfigValue("login_config", "android_requires_login")
      curr.copy(
        needForceLogin = value as? Boolean ?: false
      )
    }
    
    // 异步加载落地页配置并跳转
    viewModelScope.launch {
      // A value that is not a String becomes null, which navigateToTab treats as the feed tab.
      defaultLandingTab = withContext(Dispatchers.IO) { ConfigManager.getConfigValue(LANDING_TAB_KEY, "") } as? String
      lastLandingTab = defaultLandingTab
      navigateToTab(defaultLandingTab)
    }
  }
  
  override fun onChanged() {
    viewModelScope.launch {
      defaultLandingTab = withContext(Dispatchers.IO) { ConfigManager.getConfigValue(LANDING_TAB_KEY, "") } as? String
      lastLandingTab = defaultLandingTab
      navigateToTab(defaultLandingTab)
    }
  }
  
  /**
   * Only the entry URL opens the entry screen; the feed URL, null and anything else open the feed.
   */
  fun navigateToTab(tab: String?) {
    when (tab) {
      DeepLinkUrls.entryUrl() -> {
        onNavigateToEntryScreen?.invoke("app_start")
      }
      
      DeepLinkUrls.feedsUrl() -> {
        onNavigateToFeedScreen?.invoke("app_start")
      }
      
      else -> {
        onNavigateToFeedScreen?.invoke("app_start")
      }
    }
  }
  
  override fun onCleared() {
    // Stops config changes from reaching a cleared model.
    ConfigManager.removeListener(this)
  }
}
