/*
 * Binds an AccountSettingsViewModel into a no-argument action for the account settings screen. It
 * returns whatever the chosen AccountSettingsScreenKt helper returns.
 */
package settings.account;

import kotlin.jvm.functions.Function0;

public final class SettingsThunk implements Function0 {
    public final int kind;
    public final AccountSettingsViewModel repository;

    public SettingsThunk(AccountSettingsViewModel repository, int kind) {
        this.kind = kind;
        this.repository = repository;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 to 3 pick loadUserSettings, refreshSettings, confirmClose and
        // toggleSmartRecommend. Every other value, negatives included, runs closePersonalized.
        switch (kind) {
            case 0:
                return AccountSettingsScreenKt.loadUserSettings(repository);
            case 1:
                return AccountSettingsScreenKt.refreshSettings(repository);
            case 2:
                return AccountSettingsScreenKt.confirmClose(repository);
            case 3:
                return AccountSettingsScreenKt.toggleSmartRecommend(repository);
            default:
                return AccountSettingsScreenKt.closePersonalized(repository);
        }
    }
}
