/*
 * Packs many zero-argument callbacks into one Function0 class: the selector fixed at construction
 * picks which static helper invoke calls, and that helper's result is returned unchanged.
 * Selectors 0 and 1 box boolean answers from StoryEntryResolver. Selectors 6–9, 11, 13–18, 27 and
 * 28 return use cases or players obtained from view-model classes. The rest return callbacks or
 * values from top-level UI helper files. No state is kept besides the selector.
 */
package app.zendario;

import kotlin.jvm.functions.Function0;

import zendario.audio.AudioSettingOverlayKt;
import zendario.audio.AudioSettingsViewModel;
import app.voice.playback.DubbingViewModel;
import app.dubbing3.VoiceContentKt;
import app.dubbing3.VoiceTrialViewModel;
import valnetro.CloneVoiceContentKt;
import valnetro.CloneVoiceViewModel;
import app.dubbing4.DubbingVoiceViewModel;
import zendario.voice.select.SelectCharacterScreenKt;
import app.dubbing.widget.VoiceMenuKt;
import zenrobex.ui.QuestionCardKt;
import creation.CreationTabInputKt;
import lmor.GlobalZenroBexViewModel;
import loxs.CustomStyleAgreementDialogKt;

/**
 * Instances differ only by selector; the mapping from number to helper lives entirely in invoke,
 * so callers and this switch must agree on every number.
 */
public final class ValueDispatcher implements Function0 {
    /**
     * Values 0 through 28 have their own branch; any other value, including a negative one,
     * reaches the default branch.
     */
    public final int selector;

    public ValueDispatcher(int selector) {
        this.selector = selector;
    }

    @Override
    public final Object invoke() {
        switch (selector) {
            // Booleans are boxed with Boolean.valueOf because Function0 must return an Object.
            case 0: {
                return Boolean.valueOf(StoryEntryResolver.isEntryVisible());
            }
            case 1: {
                return Boolean.valueOf(StoryEntryResolver.hasSeenCreatorIntro());
            }
            case 2: {
                // Selector 2 returns whatever unavailableMessage produces rather than a flag,
                // unlike selectors 0 and 1.
                return StoryEntryResolver.unavailableMessage();
            }
            case 3: {
                return AudioSettingOverlayKt.AudioSettingOverlay$lambda$0();
            }
            case 4: {
                return AudioSettingOverlayKt.AudioSettingOverlay$lambda$1();
            }
            case 5: {
                return AudioSettingOverlayKt.AudioSettingOverlay$lambda$2();
            }
            case 6: {
                return AudioSettingsViewModel.createSwitchVoiceUseCase();
            }
            case 7: {
                return AudioSettingsViewModel.createCloneAudioTextUseCase();
            }
            case 8: {
                return DubbingViewModel.getVoicePlayer();
            }
            case 9: {
                return DubbingViewModel.getToggleDubbingUseCase();
            }
            case 10: {
                return VoiceContentKt.noopUnit();
            }
            case 11: {
                return VoiceTrialViewModel.getVoiceTrialPlayer();
            }
            case 12: {
                return CloneVoiceContentKt.doNothing();
            }
            case 13: {
                return CloneVoiceViewModel.createOssFileUploadUseCase();
            }
            case 14: {
                return CloneVoiceViewModel.createCloneVoiceUseCase();
            }
            case 15: {
                return CloneVoiceViewModel.createCloneVoiceStatusUseCase();
            }
            case 16: {
                return CloneVoiceViewModel.createCancelCloneVoiceUseCase();
            }
            case 17: {
                return DubbingVoiceViewModel.provideGetVoicesUseCase();
            }
            case 18: {
                return DubbingVoiceViewModel.provideSetCloneVoiceVisibilityUseCase();
            }
            case 19: {
                return SelectCharacterScreenKt.emptyCallback();
            }
            case 20: {
                return VoiceMenuKt.menuAction();
            }
            case 21: {
                return VoiceMenuKt.noOpAction();
            }
            case 22: {
                return QuestionCardKt.emptyAction0();
            }
            case 23: {
                return QuestionCardKt.emptyAction1();
            }
            case 24: {
                return QuestionCardKt.questionAction();
            }
            case 25: {
                return CreationTabInputKt.inputAction();
            }
            case 26: {
                return CreationTabInputKt.emptyAction();
            }
            case 27: {
                return GlobalZenroBexViewModel.createFenbeLixEntryUseCase();
            }
            case 28: {
                return GlobalZenroBexViewModel.createImageUploadUseCase();
            }
            // Selector 29 and every value outside 0–28 land here and return the
            // CustomStyleAgreementDialogKt action, so an out-of-range selector does not throw.
            default: {
                return CustomStyleAgreementDialogKt.emptyAction();
            }
        }
    }
}
