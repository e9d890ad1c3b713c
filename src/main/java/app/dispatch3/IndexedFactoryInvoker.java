/*
 * Zero-argument callback that carries only an int and, on each invoke, calls the static method
 * that int selects and returns its result: a created use case, a cached flag or flow, or the value
 * of a no-op click handler. Nothing is stored between calls, so every invoke runs the target
 * again.
 */
package app.dispatch3;

import kotlin.jvm.functions.Function0;

import app.fenbelix.FenbeLixViewModel2;
import app.fenbelix.FenbeLixFocusDrainHandle;
import fenbelix.EnabledStateHolder;
import fenbelix.CrashFixFlags;
import app.fenbelix.StoryPlayerKt;
import app.fenbelix.FeedItemCardContentKt;

import feed.card.FeedCardAuthorModule;
import feedcard.CharacterEntryModule;
import feed.card.ClearScreenInfoModule;
import feed.card.FeedCardInspirationModule;
import feed.card.FeedCardInteractionRailModule;
import feed.card.FeedCardOverlayWidgets;

/**
 * Zero-argument callback that returns the result of one of several static factories or no-op
 * actions, chosen by {@code selector}.
 */
public final class IndexedFactoryInvoker implements Function0 {
    /**
     * Meaningful values run from 0 to 28; any other value, including a negative one, reaches the
     * last branch.
     */
    public final int selector;

    public IndexedFactoryInvoker(int selector) {
        this.selector = selector;
    }

    @Override
    public final Object invoke() {
        // Cases group by owner: 0 and 1 are preview and card helpers, 2 to 6 are view-model
        // factories and empty actions, 7 to 12 are flag holders, 13 and 14 are story player
        // no-ops, 15 to 27 are feed card click defaults, and 28 plus default are overlay widget
        // no-ops.
        switch (selector) {
            case 0: return StyleConfirmDialogKt.emptyPreviewAction();
            case 1: return FeedItemCardContentKt.unitResult();
            case 2: return FenbeLixViewModel2.createFeedItemDetailUseCase();
            case 3: return FenbeLixViewModel2.createFollowUserUseCase();
            case 4: return FenbeLixViewModel2.createFeedItemMutationUseCase();
            case 5: return FenbeLixViewModel2.emptyUnitAction();
            case 6: return FenbeLixFocusDrainHandle.emptyDrain();
            // Selectors 7 to 9 all read EnabledStateHolder and 10 to 12 all read CrashFixFlags,
            // each through a getter that takes no arguments.
            case 7: return EnabledStateHolder.getEnabledCache();
            case 8: return EnabledStateHolder.getMutableEnabled();
            case 9: return EnabledStateHolder.getEnabledFlow();
            case 10: return CrashFixFlags.getEnableCache();
            case 11: return CrashFixFlags.getBypassFixCache();
            case 12: return CrashFixFlags.getFocusCrashTestCache();
            case 13: return StoryPlayerKt.doNothing();
            case 14: return StoryPlayerKt.noOpAction();
            case 15: return FeedCardAuthorModule.defaultOnClick();
            case 16: return CharacterEntryModule.noOpClick();
            case 17: return ClearScreenInfoModule.noOpAvatarClick();
            case 18: return ClearScreenInfoModule.noOpFollowClick();
            case 19: return ClearScreenInfoModule.noOpLikeClick();
            case 20: return ClearScreenInfoModule.noOpCommentClick();
            case 21: return ClearScreenInfoModule.noOpShareClick();
            case 22: return FeedCardInspirationModule.emptyClick();
            case 23: return FeedCardInteractionRailModule.defaultOnAvatarClick();
            case 24: return FeedCardInteractionRailModule.defaultOnFollowClick();
            case 25: return FeedCardInteractionRailModule.defaultOnLikeClick();
            case 26: return FeedCardInteractionRailModule.defaultOnCommentClick();
            case 27: return FeedCardInteractionRailModule.defaultOnShareClick();
            case 28: return FeedCardOverlayWidgets.feedClearScreenInfoBarNoop0();
            default: return FeedCardOverlayWidgets.feedInteractionRailNoop0();
        }
    }
}
