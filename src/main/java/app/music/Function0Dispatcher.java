package app.music;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import musiclist.MusicListOverlayKt;
import app.model.MusicListInitParam;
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
        // Kind 0 loads the held project again through initProject (nothing when none is held),
        // kind 1 calls loadMoreData, and any other value, negatives included, calls clearSaveFlag.
        switch (kind) {
            case 0: {
                MusicListInitParam projectInfo = target.getProjectInfo();
                if (projectInfo != null) {
                    target.initProject(projectInfo);
                }
                return Unit.INSTANCE;
            }
            case 1:
                target.loadMoreData(false);
                return Unit.INSTANCE;
            default:
                return MusicListOverlayKt.clearSaveFlag(target);
        }
    }
}
