package app.music;

import androidx.lifecycle.compose.LifecycleResumePauseEffectScope;
import lifecycle.ResumeOwner;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import musiclist.MusicListOverlayKt;
import app.music2.MusicListViewModel;

public final class Function1Dispatcher implements Function1 {

    public final int kind;
    public final MusicListViewModel target;

    public Function1Dispatcher(MusicListViewModel target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object invoke(Object p1) {
        // Kind 0 starts the trial and stops it on pause or dispose, as MusicListContent's resume
        // effect does; every other kind calls resumeViewModel. p1 must be the effect's
        // LifecycleResumePauseEffectScope (kind 0) or a ResumeOwner, or the cast throws.
        switch (kind) {
            case 0: {
                target.startTrial();
                return ((LifecycleResumePauseEffectScope) p1).onPauseOrDispose(owner -> {
                    target.stopTrial();
                    return Unit.INSTANCE;
                });
            }
            default:
                return MusicListOverlayKt.resumeViewModel(target, (ResumeOwner) p1);
        }
    }
}
