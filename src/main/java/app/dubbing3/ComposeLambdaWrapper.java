/*
 * Bundles up to four object arguments and three ints into a two-argument callback that takes a
 * Composer and a change mask. By kind, it forwards everything to one of six composable restart
 * functions in other packages: kinds 0 to 4 pick fixed targets, and any other value, negatives
 * included, picks the character select overlay. The object fields are untyped, so each must hold
 * the type its kind casts it to, or invoke throws ClassCastException.
 */
package app.dubbing3;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import zendario.audio.AudioSettingsViewModel;

import content.CreatorEntryParams;
import customstyle.CustomStyleScreenKt;
import app.overlay.queue.QueueDialogs;
import zendario.unlock.StoryUnlockOverlayKt;
import recharge.PointRechargeInitParam;
import mers.PublishSettingsDialogKt;
import mlce.CharacterSelectOverlayKt;

import com.callelor.moment.common.bean.dubbing.DubbingCharacter;

import java.util.List;
import java.util.Set;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ComposeLambdaWrapper implements Function2 {

    /**
     * Picks the target in invoke, so it must match what the chosen constructor stored in the
     * object fields.
     */
    public final int kind;
    public final Object arg1;
    public final int intArg1;
    public final Object arg2;
    public final Object arg3;
    public final Object arg4;
    public final int intArg2;
    public final int intArg3;

    /**
     * Parameters interleave ints and objects, with kind second to last; for example (3, list, 0,
     * a, 0, b, 5, c) stores 5 in kind, list in arg1 and c in arg4.
     */
    public ComposeLambdaWrapper(
            int intArg1,
            Object arg1,
            int intArg2,
            Object arg2,
            int intArg3,
            Object arg3,
            int kind,
            Object arg4) {
        this.kind = kind;
        this.arg1 = arg1;
        this.intArg1 = intArg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.arg4 = arg4;
        this.intArg2 = intArg2;
        this.intArg3 = intArg3;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        switch (kind) {
            case 0:
                Composer composer = (Composer) p1;
                // p2 is unboxed from Integer, so a null mask throws NullPointerException before
                // the target is reached.
                int $changed = (Integer) p2;
                return VoiceContentKt.recomposeVoiceContent((DubbingCharacter) arg1, intArg1, (AudioSettingsViewModel) arg2, (VoiceTrialViewModel) arg3, (Set) arg4, intArg2, intArg3, composer, $changed);
            case 1:
                Composer composer2 = (Composer) p1;
                int $changed2 = (Integer) p2;
                return CustomStyleScreenKt.recomposeCustomStyleSection((CreatorEntryParams) arg1, intArg1, (Function0) arg2, (Function0) arg3, (Function1) arg4, intArg2, intArg3, composer2, $changed2);
            case 2:
                Composer composer3 = (Composer) p1;
                int $changed3 = (Integer) p2;
                // Kinds 2 and 4 pass intArg1 ahead of arg1, while the other kinds pass arg1 first,
                // so the field order does not follow each target's parameter order.
                return QueueDialogs.recomposeFallbackDialog(intArg1, (String) arg1, (Function0) arg2, (Function0) arg3, (Function0) arg4, intArg2, intArg3, composer3, $changed3);
            case 3:
                Composer composer4 = (Composer) p1;
                int $changed4 = (Integer) p2;
                return StoryUnlockOverlayKt.StoryUnlockOverlayRestart((PointRechargeInitParam) arg1, intArg1, (Function0) arg2, (Function0) arg3, (String) arg4, intArg2, intArg3, composer4, $changed4);
            case 4:
                Composer composer5 = (Composer) p1;
                int $changed5 = (Integer) p2;
                return PublishSettingsDialogKt.menuItemRowUpdate(intArg1, (String) arg1, (Modifier) arg2, (Function2) arg3, (Function0) arg4, intArg2, intArg3, composer5, $changed5);
            default:
                Composer composer6 = (Composer) p1;
                int $changed6 = (Integer) p2;
                return CharacterSelectOverlayKt.recomposeCharacterSelectOverlay((List) arg1, intArg1, (Function1) arg2, (Function0) arg3, (Function0) arg4, intArg2, intArg3, composer6, $changed6);
        }
    }

    /**
     * Fits kinds 2 and 4, whose arg1 is a String. arg3 is typed Function so it can carry the
     * Function0 that kind 2 casts to or the Function2 that kind 4 casts to.
     */
    public ComposeLambdaWrapper(
            int intArg1,
            String arg1,
            Object arg2,
            Function arg3,
            Function0 arg4,
            int intArg2,
            int intArg3,
            int kind) {
        this.kind = kind;
        this.intArg1 = intArg1;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.arg4 = arg4;
        this.intArg2 = intArg2;
        this.intArg3 = intArg3;
    }
}
