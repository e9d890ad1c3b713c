/*
 * Adapts one stored target object to many single-method callback interfaces, so a single class can
 * serve as an insets listener, a track selection factory, a seek converter, a link click listener,
 * a Gson object constructor and more. Each interface method casts target to the type its delegate
 * needs and forwards the call. Where several uses share one method, kind chooses among delegates,
 * and the default branch catches every kind not listed. A listener built for one interface throws
 * ClassCastException if it is called through another interface whose cast does not match its
 * target.
 */
package app.dispatch;

import android.view.View;

import androidx.camera.camera2.adapter.PipeCameraPresenceSource;
import androidx.camera.camera2.impl.FlashControl;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.internal.ScreenFlashWrapper;
import androidx.camera.lifecycle.LifecycleCameraProvider;
import androidx.camera.lifecycle.LifecycleCameraProviderImpl;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.video.internal.audio.AudioSource;
import androidx.compose.runtime.State;
import androidx.compose.ui.text.LinkAnnotation;
import androidx.compose.ui.text.LinkInteractionListener;
import androidx.compose.ui.unit.Density;
import androidx.constraintlayout.compose.chbi_2;
import androidx.constraintlayout.compose.cnwb_2;
import androidx.constraintlayout.core.state.aeg_2;
import androidx.core.view.da_2;
import androidx.core.view.dlp_2;
import androidx.core.view.dlu_2;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.util.Consumer;
import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.container.ReorderingBufferQueue;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.trackselection.ExoTrackSelection;
import androidx.media3.exoplayer.trackselection.RandomTrackSelection;
import androidx.media3.exoplayer.trackselection.TrackSelectionUtil;
import androidx.media3.extractor.BinarySearchSeeker;
import androidx.media3.extractor.FlacStreamMetadata;
import androidx.media3.extractor.mp4.FragmentedMp4Extractor;
import androidx.media3.extractor.text.CuesWithTiming;
import androidx.media3.extractor.text.SubtitleExtractor;

import app.navigationevent.NavigationEventMarker;
import app.compose.ActivityResultHelperKt;
import app.rive.runtime.kotlin.core.CDNAssetLoader;

import com.bytedance.frameworks.baselib.network.http.BaseRequestContext;
import com.bytedance.frameworks.baselib.network.http.ok3.impl.SsOkHttp3Client;
import com.google.android.material.internal.CheckableImageButton;
import com.google.common.collect.czsj_2;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;
import com.reyun.solar.engine.core.DependencyProxyListener;
import com.reyun.solar.engine.core.SolarEngine;

import com.callelor.moment.home.page.login.PrivacyRichText;
import com.callelor.moment.home.page.login.LoginActionInvoker;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Request;
import okhttp3.Response;

/** Implements many single-method listeners; {@code kind} selects the call where one method serves several uses. */
public final class MultiListener implements NavigationEventMarker, functions.ValueFunction, androidx.concurrent.futures.ah_2, ImageCapture.ScreenFlashListener, mapping.MappingFunction, aeg_2, DefaultTrackSelector.TrackInfo.Factory, TrackSelectionUtil.AdaptiveTrackSelectionFactory, BinarySearchSeeker.SeekTimestampConverter, ReorderingBufferQueue.OutputConsumer, Consumer, assets.AssetLoadCallback, androidx.core.view.bkhy_2, callbacks.ResultCallback, coil3.ah_2, okhttp3.aay_2, com.google.android.material.internal.aalz_2, ObjectConstructor, LinkInteractionListener, DependencyProxyListener {
    /**
     * Consulted only by methods with several delegates: apply uses 5 and 6, onCompleted 3, onClick
     * 26 and 27, accept 15, attachCompleter 2, construct 24 and aalz 9. Other values fall to each
     * method's default.
     */
    public final int kind;
    /**
     * The receiver or context for every delegated call. Its required type depends on which
     * interface method is invoked and, where kind matters, on kind.
     */
    public final Object target;

    public MultiListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onEvent(Object entry) {
        // target must be a State; the entry is forwarded unchanged.
        ActivityResultHelperKt.invokeCurrent((State) target, entry);
    }

    @Override
    public void onAssetLoaded(assets.AssetLoadResult result) {
        CDNAssetLoader.a((CDNAssetLoader) this.target, result);
    }

    @Override
    public Object apply(Object latest) {
        switch (kind) {
            // Kinds 5 and 6 pick different camera provider helpers; every other kind goes to the
            // process provider path.
            case 5: return LifecycleCameraProvider.Companion.aalz((androidx.camera.camera2.adapter.aay_2) target, latest);
            case 6: return LifecycleCameraProviderImpl.ab((androidx.camera.camera2.adapter.adm_2) target, latest);
            default: return ((ProcessCameraProvider.Companion) null).a((CameraProviderHolder) target, latest);
        }
    }

    @Override
    public da_2 onApplyWindowInsets(View source, da_2 callerInsets) {
        // The dispatcher holds both the listener list and the last insets it published, which are
        // compared below to skip repeat notifications.
        windowinsets.InsetsDispatcher dispatcher = (windowinsets.InsetsDispatcher) target;
        ArrayList listeners = dispatcher.listeners;
        int systemBars = dlu_2.systemBars();
        androidx.core.graphics.aed_2 systemBarInsets = callerInsets.a.aeg(systemBars);
        int tappableElement = dlu_2.tappableElement();
        dlp_2 impl = callerInsets.a;
        // Two combinations are built from the same pair of inset types, system bars and tappable
        // element: one reads through aeg, the other through agrp. Both are stored and compared
        // separately.
        androidx.core.graphics.aed_2 visibleInsets = androidx.core.graphics.aed_2.min(systemBarInsets, impl.aeg(tappableElement));
        androidx.core.graphics.aed_2 insetsIgnoringVisibility = androidx.core.graphics.aed_2.min(impl.agrp(dlu_2.systemBars()),
                impl.agrp(dlu_2.tappableElement()));
        // Listeners are only notified, last to first, when either combined inset changes.
        if (!visibleInsets.equals(dispatcher.insets) || !insetsIgnoringVisibility.equals(dispatcher.insetsIgnoringVisibility)) {
            // Both values are cached before the loop. A listener that triggers another insets pass
            // therefore finds them unchanged and causes no second notification.
            dispatcher.insets = visibleInsets;
            dispatcher.insetsIgnoringVisibility = insetsIgnoringVisibility;
            // Iterating backward by index lets a listener remove itself from the list during its
            // callback without any other listener being skipped.
            for (int i = listeners.size() - 1; i >= 0; i--) {
                windowinsets.InsetsListener listener = (windowinsets.InsetsListener) listeners.get(i);
                listener.insets = visibleInsets;
                listener.insetsIgnoringVisibility = insetsIgnoringVisibility;
                // Both fields are written before onInsetsChanged runs, so the callback reads the
                // new values.
                listener.onInsetsChanged();
            }
        }
        // The incoming insets are returned unchanged, so this handler consumes none of them.
        return callerInsets;
    }

    @Override
    public void onCompleted() {
        switch (kind) {
            // Kind 3 needs a coroutine-typed target; any other kind needs a ScreenFlashWrapper.
            case 3: FlashControl.aalz((kotlinx.coroutines.atax) target); return;
            default: ScreenFlashWrapper.a((ScreenFlashWrapper) target); return;
        }
    }

    @Override
    public Request acuf(okhttp3.Route route, Response response) {
        return SsOkHttp3Client.Ok3SsCall.aalz((BaseRequestContext.AuthCredentials) target, route, response);
    }

    @Override
    public void onClick(LinkAnnotation link) {
        switch (kind) {
            // Kinds 26 and 27 pick the two named link handlers. Any other kind uses the primary
            // handler, so an unlisted kind still handles clicks.
            case 26: PrivacyRichText.handleLinkClick((LoginActionInvoker) this.target, link); return;
            case 27: PrivacyRichText.handleSecondaryLinkClick((LoginActionInvoker) this.target, link); return;
            default: PrivacyRichText.handlePrimaryLinkClick((LoginActionInvoker) this.target, link); return;
        }
    }

    @Override
    public void accept(Object p1) {
        switch (kind) {
            // Kind 15 routes cues to the subtitle extractor; every other kind sends them to a
            // czsj_2 target.
            case 15: SubtitleExtractor.a((SubtitleExtractor) target, (CuesWithTiming) p1); return;
            default: ((czsj_2) target).aaod((CuesWithTiming) p1); return;
        }
    }

    @Override
    public long timeUsToTargetTime(long p1) {
        FlacStreamMetadata this0 = (FlacStreamMetadata) this.target;
        // Converts a time in microseconds into a FLAC sample number using the stream's sample
        // rate. For example, at 44100 Hz, 500000 us gives sample 22050.
        return this0.getSampleNumber(p1);
    }

    @Override
    public void consume(long p1, ParsableByteArray p3) {
        FragmentedMp4Extractor.aaod((FragmentedMp4Extractor) target, p1, p3);
    }

    @Override
    public void aay(CheckableImageButton iconView, boolean isLongClickable) {
        // iconView and isLongClickable are ignored; the tooltip is refreshed only from the
        // layout's own fields and its start icon content description.
        com.google.android.material.textfield.ap layout = (com.google.android.material.textfield.ap) this.target;
        com.google.android.material.textfield.an_2.updateIconTooltip(layout.aay, layout.aeg,
                layout.getStartIconContentDescription());
    }

    @Override
    public Object attachCompleter(androidx.concurrent.futures.agrp_2 completer) {
        switch (kind) {
            // Kind 2 uses the camera presence source and any other kind the audio source. The
            // delegate's return value is passed back as is.
            case 2: return PipeCameraPresenceSource.aalz((PipeCameraPresenceSource) target, completer);
            default: return AudioSource.a((AudioSource) target, completer);
        }
    }

    @Override
    public List create(int rendererIndex, TrackGroup group, int[] formatSupport) {
        return DefaultTrackSelector.aalz((DefaultTrackSelector.Parameters) target, rendererIndex, group, formatSupport);
    }

    @Override
    public ExoTrackSelection createAdaptiveTrackSelection(ExoTrackSelection.Definition definition) {
        return RandomTrackSelection.Factory.a((RandomTrackSelection.Factory) target, definition);
    }

    @Override
    public Object construct() {
        switch (kind) {
            // Kind 24 creates the instance through a stored Constructor and any other kind from a
            // Class, so target's type must match the kind.
            case 24: return ConstructorConstructor.am((Constructor) target);
            default: return ConstructorConstructor.ab((Class) target);
        }
    }

    @Override
    public float aalz(float fraction) {
        switch (kind) {
            // Kind 9 converts the fraction with a Density target; every other kind delegates to a
            // cnwb_2 target.
            case 9: return chbi_2.aeg(fraction, (Density) target);
            default: return cnwb_2.aed((cnwb_2) target, fraction);
        }
    }

    @Override
    public coil3.aed_2 ab(errorreporting.ImageRequest request) {
        return coil3.ajsa_2.a((coil3.aed_2) target, request);
    }

    @Override
    public void onDependencyChange(ConcurrentHashMap properties) {
        // The changed property map is handed to the SolarEngine target without being read here.
        SolarEngine.aay((SolarEngine) target, properties);
    }
}
