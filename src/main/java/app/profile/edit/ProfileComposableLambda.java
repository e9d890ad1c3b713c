/*
 * Packs one of three composable calls, with their captured arguments, into a two-argument function
 * that takes a Composer and an integer of change flags, so the runtime can rerun the call later.
 * The selector set in the constructor picks the target. The two ints and three objects are passed
 * to that target in a fixed order, each cast to the type it expects.
 */
package app.profile.edit;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.unit.Dp;

import com.callelor.moment.common.bean.user.BaseStory;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import androidx.compose.runtime.RecomposeScopeImplKt;
import app.sticker.ProfileReviewIconKt;
import share.RecommendFriendsUi;

public final class ProfileComposableLambda implements Function2 {
    public final int $r8$classId;
    public final int f$0;
    public final Object f$1;
    public final int f$2;
    public final Object f$3;
    public final Object f$4;

    public ProfileComposableLambda(int i, Object obj, int i2, Object obj2, int i3, Object obj3) {
        // The last constructor argument is the selector. 0 picks restartAvatarEditor, 1 picks
        // ProfileReviewIcon, and any other value picks restartRecommendFriends.
        this.$r8$classId = i3;
        this.f$1 = obj;
        this.f$3 = obj2;
        this.f$4 = obj3;
        this.f$0 = i;
        this.f$2 = i2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.$r8$classId) {
            case 0:
                // The Integer flags are unboxed and passed through as they are. An argument of
                // another type throws ClassCastException at the cast.
                return ProfileEditKt.restartAvatarEditor((AvatarViewModel) this.f$1, (Function0) this.f$3, (Function1) this.f$4, this.f$0, this.f$2, (Composer) obj, ((Integer) obj2).intValue());
            case 1:
                // Unlike the other branches, this one ignores obj2, ORs 1 into f$0 and passes it
                // through updateChangedFlags. It returns Unit itself rather than a result from the
                // call.
                ProfileReviewIconKt.ProfileReviewIcon((Modifier) this.f$1, (BaseStory) this.f$3, (Integer) this.f$4, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.f$0 | 1), this.f$2);
                return kotlin.Unit.INSTANCE;
            default:
                return RecommendFriendsUi.restartRecommendFriends((Dp) this.f$1, (Function0) this.f$3, (Function3) this.f$4, this.f$0, this.f$2, (Composer) obj, ((Integer) obj2).intValue());
        }
    }
}
