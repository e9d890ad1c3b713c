package app.music;

import kotlin.jvm.functions.Function0;

import musiclist.MusicListOverlayKt;
import app.music2.MusicListViewModel;

public final class Function0Dispatcher implements Function0 {

    public final int kind;
    public final MusicListViewModel target;

    public Function0Dispatcher(MusicListViewModel target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object invoke() {
        // Kind 0 calls refreshMusic, kind 1 calls loadMore, and any other value, negatives
        // included, calls clearSaveFlag.
        switch (kind) {
            case 0:
                return MusicListKt.refreshMusic(target);
            case 1:
                return MusicListKt.loadMore(target);
            default:
                return MusicListOverlayKt.clearSaveFlag(target);
        }
    }
}
