/*
 * Packs twenty-nine numbered factories plus a default into one Function0 class, chosen by the
 * integer kind fixed at construction. Each invoke call runs the single static call or accessor
 * that matches kind and returns its result as Object. Callers must therefore cast the result to
 * the type they expect.
 */
package app.navigationevent.compose;

import album.AlbumListViewModel;

import coil3.ap;
import coil3.compose.apc;
import coil3.compose.aqka_2;
import coil3.network.anj_2;

import com.callelor.moment.common.BaseApplication;
import com.callelor.moment.common.bean.dubbing.DubbingDialogue;
import com.callelor.moment.common.cloud.api.ApiServiceHolder;
import com.callelor.moment.common.tasks.logan.LogScopeHolder;
import com.callelor.moment.common.tasks.logan.LoganReporterHolder;
import com.callelor.moment.common.tasks.logan.LogUploader;
import com.callelor.moment.common.upload.FileUploader;
import com.callelor.moment.common.upload.UploadApiHolder;
import com.callelor.moment.common.wss.inner.ProtocolParseHelper;
import com.callelor.moment.home.page.zendario.api.CreatorApiProvider;
import com.callelor.moment.home.page.zendario.api.ApiInstanceHolder;
import com.callelor.moment.home.page.zendario.customstyle.data.CustomStyleDataHolder;
import com.callelor.moment.home.page.zendario.rolelibrary.DefaultRoleRepository;
import com.callelor.moment.home.page.zendario.rolelibrary.RoleLibraryActions;

import kotlin.jvm.functions.Function0;

import legacy.LegacyHolder;

import app.util.ViewModelUtils;

public final class NavigationProviderFactory implements Function0 {
    /**
     * Selects the branch in invoke; because it is final, one instance always runs the same branch.
     */
    public final int kind;

    public NavigationProviderFactory(final int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Nothing is cached here, and every invoke repeats the target call, so any reuse of
        // results across calls depends wholly on the target.
        switch (kind) {
            // Kinds 0 and 1 build the navigation dispatcher and the navigation owner through
            // NavigationEventComposables.
            case 0:
                return NavigationEventComposables.createNavigationDispatcher();
            case 1:
                return NavigationEventComposables.createNavigationOwner();
            case 2:
                return LegacyHolder.getInstance();
            case 3:
                return ViewModelUtils.getViewModel();
            case 4:
                return AlbumListViewModel.Companion.getInstance();
            case 5:
                // Kinds 5 through 14 call members in the coil3 package and return their results
                // unchanged.
                return coil3.ajsa_2.aay();
            case 6:
                return coil3.ajsa_2.aalz();
            case 7:
                return ap.a();
            case 8:
                return ap.aalz();
            case 9:
                return apc.a();
            case 10:
                return aqka_2.a();
            case 11:
                return anj_2.a_2.acuf();
            case 12:
                return anj_2.a_2.aay();
            case 13:
                return anj_2.a_2.aaod();
            case 14:
                return anj_2.a_2.ab();
            case 15:
                // Kinds 15 through 28 reach application-level holders, factories and defaults,
                // including scopes, API services, upload helpers and role library actions.
                return BaseApplication.createApplicationScope();
            case 16:
                return DubbingDialogue.defaultPlayRate();
            case 17:
                return ApiServiceHolder.getService();
            case 18:
                return LogScopeHolder.createScope();
            case 19:
                return LoganReporterHolder.createInstance();
            case 20:
                return LogUploader.createUploadExecutor();
            case 21:
                return FileUploader.getDisableOssUploadCache();
            case 22:
                return UploadApiHolder.createUploadFileApi();
            case 23:
                return ProtocolParseHelper.buildActionMap();
            case 24:
                return CreatorApiProvider.getRealInstance();
            case 25:
                return ApiInstanceHolder.getRealInstance();
            case 26:
                return CustomStyleDataHolder.getRealInstance();
            case 27:
                return DefaultRoleRepository.defaultApi();
            case 28:
                return RoleLibraryActions.ignoreFourthAction();
            // Any kind outside 0 to 28, negative values included, lands here and returns
            // ignoreThirdAction's result, so an unexpected kind raises no error.
            default:
                return RoleLibraryActions.ignoreThirdAction();
        }
    }
}
