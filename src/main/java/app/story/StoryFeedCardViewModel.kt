package app.story

import androidx.lifecycle.ViewModel
import app.navigation2.NavigatorDispatcher
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Koin injection lets this model reach the navigator without a constructor argument.
 */
class StoryFeedCardViewModel : ViewModel(), KoinComponent {

    // Resolved lazily from the root Koin scope on first access.
    val navigatorDispatcher: NavigatorDispatcher by inject()
}
