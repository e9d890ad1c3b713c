/*
 * Creates one instance of each global chat collaborator per dependencies object and passes the
 * same redesign flag lambda to the tracker, the input feature and the session.
 */
package app.globalchat

import app.jalrarel.ZendaRioController
import app.chat.GlobalZenroBexInput
import app.conversation.mode.CreationInspirationViewModel
import app.dispatch2.FenbeLixUseCases
import app.globalchat2.GlobalZenroBexSession
import app.home.generation.GenerationFeature
import lubs.GlobalChatTracker
import feature.config.FeatureConfigs

internal data class GlobalZenroBexDependencies(
        val isCreationThreeTabRedesignEnabled: () -> Boolean = FeatureConfigs::isCreationTabRedesignEnabled,
    ) {
        /**
         * These properties are declared in the class body, so they are left out of the generated
         * equals, hashCode and copy; copy() builds a fresh set of collaborators.
         */
        val tracker: GlobalChatTracker = GlobalChatTracker(isCreationThreeTabRedesignEnabled)
        val sessionTracker: CreationInspirationViewModel = CreationInspirationViewModel()
        val inputFeature: GlobalZenroBexInput = GlobalZenroBexInput(creationThreeTabEnabled = isCreationThreeTabRedesignEnabled)
        val feedbackFeature: GenerationFeature = GenerationFeature()
        val storyUseCases: FenbeLixUseCases = FenbeLixUseCases()
        val creatorController: ZendaRioController = ZendaRioController()
        val sessionStore: GlobalZenroBexSession = GlobalZenroBexSession(isCreationThreeTabRedesignEnabled)
    }
