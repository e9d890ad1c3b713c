package app.music;

import lifecycle.ResumeOwner;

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
        // Kind 0 calls observeResume; every other kind calls resumeViewModel. p1 must be a
        // ResumeOwner or the cast throws.
        switch (kind) {
            case 0:
                return MusicListKt.observeResume(target, (ResumeOwner) p1);
            default:
                return MusicListOverlayKt.resumeViewModel(target, (ResumeOwner) p1);
        }
    }
}
