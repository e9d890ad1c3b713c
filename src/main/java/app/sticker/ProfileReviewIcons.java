package app.sticker;

import androidx.compose.runtime.Composable;
import androidx.compose.runtime.ComposableTarget;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.internal.FunctionKeyMeta;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.tooling.preview.Preview;

import app.profile.edit.ProfileComposableLambda;
import topic.widget.IndexedComposableSlot;

import com.callelor.moment.common.bean.user.BaseStory;

import kotlin.Unit;

/**
 * Review-status badge composables. A badge is drawn only for review statuses 1 and 3.
 */
public abstract class ProfileReviewIcons {

    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    @FunctionKeyMeta(endOffset = 1296, key = -1004923820, startOffset = 544)
    public static final void ProfileReviewIcon(Modifier modifier, BaseStory story, Integer num, Composer composer, int i, int i2) {
        Modifier modifier2;
        String label;
        Composer $composer3 = composer.startRestartGroup(-1004923820);
        int i3 = i2 & 1;
        int $dirty;
        if (i3 != 0) {
            // A defaulted modifier is marked static (6), so it never forces recomposition.
            $dirty = i | 6;
        } else if ((i & 6) == 0) {
            $dirty = ($composer3.changed(modifier) ? 4 : 2) | i;
        } else {
            $dirty = i;
        }
        int i4 = i2 & 2;
        if (i4 != 0) {
            $dirty |= 48;
        } else if ((i & 48) == 0) {
            // Bit 64 in i selects instance comparison for story. A result of 32 means changed and
            // 16 means unchanged.
            $dirty |= ((i & 64) == 0 ? $composer3.changed(story) : $composer3.changedInstance(story)) ? 32 : 16;
        }
        if ((i & 384) == 0) {
            // A defaulted num is derived from story later, so it is marked unchanged (128) without
            // comparing.
            $dirty |= (i2 & 4) == 0 && $composer3.changed(num) ? 256 : 128;
        }
        // Mask 147 checks bit 0 plus the "unchanged" bit of each parameter. The value 146 means
        // all three are unchanged (2, 16, 128), so the body may be skipped.
        if ($composer3.shouldExecute(($dirty & 147) != 146, $dirty & 1)) {
            $composer3.startDefaults();
            // Bit 0 of i means defaults were already resolved by an earlier call. They are not
            // recomputed, but num's bits (-897 clears 128, 256, 512) are reset when num is
            // defaulted.
            if ((i & 1) != 0 && !$composer3.getDefaultsInvalid()) {
                $composer3.skipToGroupEnd();
                if ((i2 & 4) != 0) {
                    $dirty &= -897;
                }
            } else {
                if (i3 != 0) {
                    modifier = Modifier.Companion_2;
                }
                if (i4 != 0) {
                    story = null;
                }
                if ((i2 & 4) != 0) {
                    // A defaulted num takes the story's review status, or stays null when story is
                    // null.
                    num = story != null ? story.getReviewStatus() : null;
                    $dirty &= -897;
                }
            }
            modifier2 = modifier;
            $composer3.endDefaults();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1004923820, $dirty, -1, "com.callelor.moment.home.page.userprofile.widget.ProfileReviewIcon (ProfileReviewIcon.kt:23)");
            }
            // Only rejected (3) and pending (1) statuses show an icon
            if ((num == null || num.intValue() != 3) && (num == null || num.intValue() != 1)) {
                $composer3.startReplaceGroup(-1762724498);
                $composer3.endReplaceGroup();
            } else {
                $composer3.startReplaceGroup(-1763201154);
                // Status 1 passes 0 as the icon; only status 3 gets the reject drawable.
                int icon = num == null || num.intValue() != 3 ? 0 : com.callelor.moment.home.R.drawable.icon_story_reject;
                // In this branch num is 1 or 3, so anything other than 1 here is the rejected
                // case.
                if (num == null || num.intValue() != 1) {
                    $composer3.startReplaceGroup(-1762822086);
                    label = StringResources_androidKt.stringResource(com.callelor.moment.home.R.string.home_review_status_rejected, $composer3, 0);
                    $composer3.endReplaceGroup();
                } else {
                    $composer3.startReplaceGroup(-1762910405);
                    label = StringResources_androidKt.stringResource(com.callelor.moment.home.R.string.home_review_status_pending, $composer3, 0);
                    $composer3.endReplaceGroup();
                }
                // $dirty & 14 forwards only the modifier's change bits.
                StatusIconKt.StatusIcon(modifier2, icon, label, $composer3, $dirty & 14, 0);
                $composer3.endReplaceGroup();
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            $composer3.skipToGroupEnd();
            modifier2 = modifier;
        }
        BaseStory story2 = story;
        Integer reviewStatus = num;
        ScopeUpdateScope endRestartGroup = $composer3.endRestartGroup();
        if (endRestartGroup != null) {
            // Registers the restart through selector 1 of ProfileComposableLambda, capturing the
            // resolved modifier, story and status with the original flags.
            endRestartGroup.updateScope(new ProfileComposableLambda(i, modifier2, i2, story2, 1, reviewStatus));
        }
    }

    private static final Unit ProfileReviewIcon$lambda$0(Modifier modifier, BaseStory baseStory, Integer num, int i, int i2, Composer composer, int i3) {
        // i | 1 sets bit 0 so the restarted call keeps the resolved defaults instead of deriving
        // num again.
        ProfileReviewIcon(modifier, baseStory, num, composer, RecomposeScopeImplKt.updateChangedFlags(i | 1), i2);
        return Unit.INSTANCE;
    }

    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    @FunctionKeyMeta(endOffset = 529, key = 141664402, startOffset = 401)
    @Preview
    public static final void ProfileReviewIconPreview(Composer $composer, int $changed) {
        Composer $composer3 = $composer.startRestartGroup(141664402);
        // A zero $changed lets the preview be skipped; any nonzero value runs it.
        if ($composer3.shouldExecute($changed != 0, $changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(141664402, $changed, -1, "com.callelor.moment.home.page.userprofile.widget.ProfileReviewIconPreview (ProfileReviewIcon.kt:13)");
            }
            // i2 = 5 marks modifier and num as defaulted, so the status is read from this story.
            // Shifting BaseStory.$stable by 3 places it in story's flag slot.
            ProfileReviewIcon(null, new BaseStory(null, null, 0L, null, null, null, 0, 0, 0, 0, false, 3, null, null, null, null, null, null, 0, null, null, 2095103, null), null, $composer3, BaseStory.$stable << 3, 5);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            $composer3.skipToGroupEnd();
        }
        ScopeUpdateScope endRestartGroup = $composer3.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.updateScope(new IndexedComposableSlot($changed, 4));
        }
    }

    private static final Unit ProfileReviewIconPreview$lambda$0(int i, Composer composer, int i2) {
        ProfileReviewIconPreview(composer, RecomposeScopeImplKt.updateChangedFlags(i | 1));
        return Unit.INSTANCE;
    }

    public static Unit restartProfileReviewIcon(Modifier modifier, BaseStory baseStory, Integer num, int i, int i2, Composer composer, int i3) {
        return ProfileReviewIcon$lambda$0(modifier, baseStory, num, i, i2, composer, i3);
    }

    public static Unit restartProfileReviewIconPreview(int i, Composer composer, int i2) {
        return ProfileReviewIconPreview$lambda$0(i, composer, i2);
    }
}
