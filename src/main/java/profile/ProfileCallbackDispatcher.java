/*
 * Forwards a single-argument call, together with a fixed view model, to one of four targets chosen
 * by index. The argument is cast to a Boolean, a DisposableEffectScope or a String, depending on
 * which target the index selects.
 */
package profile;

import androidx.compose.runtime.DisposableEffectScope;

import header.HeaderOcPreviewKt;

import kotlin.jvm.functions.Function1;

public final class ProfileCallbackDispatcher implements Function1
{
    public final int dispatchIndex;
    public final UserProfileViewModel profile;

    public ProfileCallbackDispatcher( UserProfileViewModel userProfileViewModel, int i )
    {
        this.dispatchIndex = i;
        this.profile = userProfileViewModel;
    }

    @Override
    public Object invoke( Object value )
    {
        // Indexes 0 to 2 have cases; any other value reaches default.
        switch ( this.dispatchIndex )
        {
            case 0:
                return ProfileComposables.UserProfileContent$lambda$95( this.profile, (Boolean) value );
            case 1:
                return ProfileComposables.UserProfileRoleTabContent$lambda$17$lambda$16$lambda$14( this.profile, (DisposableEffectScope) value );
            case 2:
                return HeaderOcPreviewKt.OpenOc$lambda$34( this.profile, (Boolean) value );
            default:
                // The argument order is reversed here: the String value goes first and the view
                // model second.
                return HeaderOcPreviewKt.OcProfileTabSection$lambda$29( (String) value, this.profile );
        }
    }
}
