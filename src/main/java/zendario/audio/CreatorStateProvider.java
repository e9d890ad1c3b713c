/*
 * Supplies values derived from a captured AudioSettingsViewModel through one Function0 class.
 * Selectors 0 to 9 call ten numbered overlay lambdas in order, selector 10 creates the music list
 * view model, and any other selector creates the dubbing character view model.
 */
package zendario.audio;

import kotlin.jvm.functions.Function0;

public final class CreatorStateProvider implements Function0 {
    public final int selector;

    public final AudioSettingsViewModel creatorState;

    public CreatorStateProvider(AudioSettingsViewModel creatorState, int selector) {
        this.selector = selector;
        this.creatorState = creatorState;
    }

    @Override
    public final Object invoke() {
        // Selector n from 0 to 9 calls AudioSettingOverlay$lambda$ with number n + 3; for example
        // selector 4 calls $lambda$7.
        switch ( this.selector ) {
            case 0:
                return AudioSettingOverlayKt.AudioSettingOverlay$lambda$3(creatorState);
            case 1:
                return AudioSettingOverlayKt.AudioSettingOverlay$lambda$4(creatorState);
            case 2:
                return AudioSettingOverlayKt.AudioSettingOverlay$lambda$5(creatorState);
            case 3:
                return AudioSettingOverlayKt.AudioSettingOverlay$lambda$6(creatorState);
            case 4:
                return AudioSettingOverlayKt.AudioSettingOverlay$lambda$7(creatorState);
            case 5:
                return AudioSettingOverlayKt.AudioSettingOverlay$lambda$8(creatorState);
            case 6:
                return AudioSettingOverlayKt.AudioSettingOverlay$lambda$9(creatorState);
            case 7:
                return AudioSettingOverlayKt.AudioSettingOverlay$lambda$10(creatorState);
            case 8:
                return AudioSettingOverlayKt.AudioSettingOverlay$lambda$11(creatorState);
            case 9:
                return AudioSettingOverlayKt.AudioSettingOverlay$lambda$12(creatorState);
            case 10:
                return AudioSettingsViewModel.createMusicListViewModel(creatorState);
            // Selector 11 and every value outside 0–10 reach this branch.
            default:
                return AudioSettingsViewModel.createDubbingCharacterViewModel(creatorState);
        }
    }
}
