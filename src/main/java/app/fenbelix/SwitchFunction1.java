/*
 * One-argument callback class whose constructor index picks one of thirty static targets. invoke
 * casts its argument to the type that target takes and returns the target's result unchanged. A
 * value of another type throws ClassCastException at the cast, so the index and the argument type
 * must agree.
 */
package app.fenbelix;

import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.geometry.Rect;
import androidx.compose.ui.graphics.GraphicsLayerScope;

import app.model2.FeedLayoutParam;
import app.report.Listener;
import app.report.MoreDialog;
import app.tracking.FenbeLixDiagnostics;
import feed.card.FeedCardEntryModule;
import feed.card.FeedCardInteractionRailModule;
import feed.card.FeedCardOverlayWidgets;
import feed.card.FeedProgressDefaults;
import feed.card.StoryImageCardKt;
import traverse.CharacterTraverseOption;
import traverse.TraverseAction;

import kotlin.jvm.functions.Function1;

public final class SwitchFunction1 implements Function1 {
    /**
     * Fixed at construction; values 0 to 28 select a named case and every other value, negative
     * ones included, reaches MoreDialog.ignoreListener.
     */
    public final int switchIndex;

    public SwitchFunction1(int index) {
        this.switchIndex = index;
    }

    @Override
    public final Object invoke(Object object) {
        switch (this.switchIndex) {
            // Indexes 0 to 4 go to FenbeLixFeedCardKt: 1 takes a WebViewEvent and the rest take a
            // String.
            case 0: {
                return FenbeLixFeedCardKt.onFeedTitleChanged((String) object);
            }
            case 1: {
                return FenbeLixFeedCardKt.onFeedItemSelected((WebViewEvent) object);
            }
            case 2: {
                return FenbeLixFeedCardKt.onFeedCardLinkClicked((String) object);
            }
            case 3: {
                return FenbeLixFeedCardKt.onFeedTextChanged((String) object);
            }
            case 4: {
                return FenbeLixFeedCardKt.onFeedCardMessage((String) object);
            }
            // 5 takes a String for FenbeLixViewModel2; 6 to 15 go to StoryPlayerKt, where 7 and 9
            // take a String, 8 a WebViewEvent, 13 a FeedLayoutParam and the others a Boolean.
            case 5: {
                return FenbeLixViewModel2.ignoreStringAction((String) object);
            }
            case 6: {
                return StoryPlayerKt.noOpBooleanChange((Boolean) object);
            }
            case 7: {
                return StoryPlayerKt.ignoreStringArg((String) object);
            }
            case 8: {
                return StoryPlayerKt.ignoreWebViewEvent((WebViewEvent) object);
            }
            case 9: {
                return StoryPlayerKt.ignoreStringValue((String) object);
            }
            case 10: {
                return StoryPlayerKt.ignoreBoolean((Boolean) object);
            }
            case 11: {
                return StoryPlayerKt.noOpMuteChange((Boolean) object);
            }
            case 12: {
                return StoryPlayerKt.noOpFullscreenChange((Boolean) object);
            }
            case 13: {
                return StoryPlayerKt.noOpEvent((FeedLayoutParam) object);
            }
            case 14: {
                return StoryPlayerKt.ignoreBooleanToggle((Boolean) object);
            }
            case 15: {
                return StoryPlayerKt.noOpBooleanFlag((Boolean) object);
            }
            // 16 to 18 each pass a Boolean to VerticalStoryPlayerKt.
            case 16: {
                return VerticalStoryPlayerKt.ignoreFirstFlag((Boolean) object);
            }
            case 17: {
                return VerticalStoryPlayerKt.ignoreThirdFlag((Boolean) object);
            }
            case 18: {
                return VerticalStoryPlayerKt.ignoreSecondFlag((Boolean) object);
            }
            // 19 to 25 go to the feed card layout objects and take a Rect or an Offset, except 23,
            // which takes a GraphicsLayerScope.
            case 19: {
                return FeedCardEntryModule.noOpEntryBoundsChanged((Rect) object);
            }
            case 20: {
                return FeedCardInteractionRailModule.defaultOnLikeIconPositionChanged((Offset) object);
            }
            case 21: {
                return FeedCardInteractionRailModule.defaultOnRailBoundsChanged((Rect) object);
            }
            case 22: {
                return FeedCardOverlayWidgets.feedInteractionRailOffsetNoop((Offset) object);
            }
            case 23: {
                return FeedCardOverlayWidgets.clearScreenAvatarGraphicsLayer((GraphicsLayerScope) object);
            }
            case 24: {
                return FeedCardOverlayWidgets.characterTraverseRectNoop((Rect) object);
            }
            case 25: {
                return FeedProgressDefaults.defaultOnProgressBoundsChanged((Rect) object);
            }
            // 26 and 27 go to StoryImageCardKt with a TraverseAction and a
            // CharacterTraverseOption; 28 passes a Byte to FenbeLixDiagnostics.formatHexByte.
            case 26: {
                return StoryImageCardKt.noOpTraverseAction((TraverseAction) object);
            }
            case 27: {
                return StoryImageCardKt.ignoreItem((CharacterTraverseOption) object);
            }
            case 28: {
                return FenbeLixDiagnostics.formatHexByte((Byte) object);
            }
            default: {
                return MoreDialog.ignoreListener((Listener) object);
            }
        }
    }
}
