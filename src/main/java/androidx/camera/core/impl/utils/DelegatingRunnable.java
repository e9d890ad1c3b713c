/*
 * Packs a deferred call into a Runnable: a constructor stores an integer kind and up to three
 * arguments, and run() switches on kind, casts the stored objects to the types that branch expects
 * and hands them to one method. Most branches are a single forwarding call into camera, audio,
 * emoji, fragment transition, media, push, remote-config, consent or share code. Kind 7 loads
 * emoji font metadata inline, and kind 22 builds, serialises, stores and queues an analytics event
 * record. Each kind must be paired with arguments of matching types, since a mismatch only shows
 * up as a ClassCastException when run() executes.
 */
package androidx.camera.core.impl.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.camera.core.ImageProcessor;
import androidx.camera.core.processing.DefaultSurfaceProcessor;
import androidx.camera.core.processing.InternalImageProcessor;
import androidx.camera.core.processing.SurfaceEdge;
import androidx.camera.core.processing.SurfaceProcessorNode;
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor;
import androidx.camera.video.internal.audio.AudioSource;
import androidx.camera.video.internal.audio.AudioStream;
import androidx.camera.video.internal.audio.BufferedAudioStream;
import androidx.camera.view.PreviewView;
import androidx.concurrent.futures.FutureCompleter;
import androidx.emoji2.text.DefaultEmojiCompatConfig;
import androidx.emoji2.text.EmojiBackgroundLoader;
import androidx.emoji2.text.FontMetadataLoader;
import androidx.emoji2.text.FontRequestEmojiCompatConfig;
import androidx.emoji2.text.LoaderCallbackWrapper;
import androidx.emoji2.text.MetadataLoaderCallback;
import androidx.fragment.app.EffectsController;
import androidx.fragment.app.SpecialEffectsHandler;
import androidx.fragment.app.TransitionImpl;
import androidx.fragment.app.ViewTransitionHelper;
import androidx.lifecycle.LiveData;
import androidx.media3.common.Format;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.DecoderReuseEvaluation;
import androidx.media3.exoplayer.audio.AudioRendererEventListener;
import androidx.media3.exoplayer.audio.AudioTrackAudioOutput;
import androidx.media3.exoplayer.drm.DrmSessionEventListener;
import androidx.media3.exoplayer.drm.KeyRequestInfo;

import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.reyun.solar.engine.h5bridge.NativeInteractiveH5Util;
import com.reyun.solar.engine.remoteconfig.OnRemoteConfigReceivedData;
import com.reyun.solar.engine.remoteconfig.api.GetRemoteConfigService;
import com.xingin.xhssharesdk.core.XhsShareActivity;

import app.camera.CameraController2;
import app.fenbelix.FenbeLixMediaController;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Logger;

import consent.ConsentDismissListener;
import consent.ConsentHelper;
import consent.ConsentListener;

import proto.AsrRecordingEffect;
import proto.GeneratedMessage;
import proto.LoggerHolder;

import serialization.EventWriter;
import serialization.StreamEventWriter;

import share.ShareClient;

import storage.EventPayload;
import storage.EventStore;

import tracking.AbConfigProvider;
import tracking.AccountSnapshot;
import tracking.AlbumPickerScreenKt;
import tracking.AlbumUiState;
import tracking.AnimationSpec2;
import tracking.ArtStyleViewModel;
import tracking.CameraResultCallback;
import tracking.CarrierMapper;
import tracking.DeviceIdHelper;
import tracking.SessionTokens;
import tracking.StoreHelper;
import tracking.TrackEvent;
import tracking.TrackerLog;
import tracking.UploadDispatcher;
import tracking.UserInfo;

import trackmodel.BottomScrollSnapshot;
import trackmodel.EventEnvelope;
import trackmodel.EventType;
import trackmodel.TrackDetail;

// Runs one of several deferred calls; kind selects which one.
public final class DelegatingRunnable implements Runnable {
    /**
     * Selects the branch in run(); 0 to 23 have explicit cases and any other value falls through
     * to the consent branch at the end.
     */
    public final int kind;
    /**
     * Arguments for the chosen branch, held untyped; their types are fixed by kind and checked
     * only by the casts in run().
     */
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Fixes kind at 0 but stores target in second and mappedLiveData in third, the reverse of the
     * parameter order; case 0 reads them back as first, third, second, so redirectSource still
     * receives source, mapped, target.
     */
    public DelegatingRunnable(LiveData source, MappingRedirectableLiveData mappedLiveData, LiveData target) {
        this.kind = 0;
        this.first = source;
        this.third = mappedLiveData;
        this.second = target;
    }

    /**
     * General form: the caller passes the three arguments in the slots its branch reads and the
     * kind last; nothing here ties kind to argument types.
     */
    public DelegatingRunnable(Object obj, Object obj2, Object obj3, int i) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                MappingRedirectableLiveData.redirectSource((LiveData) this.first, (MappingRedirectableLiveData) this.third, (LiveData) this.second);
                return;
            case 1:
                DefaultSurfaceProcessor.postTask((DefaultSurfaceProcessor) this.first, (Runnable) this.second, (Runnable) this.third);
                return;
            case 2:
                InternalImageProcessor.processRequest((InternalImageProcessor) this.first, (ImageProcessor.Request) this.second, (FutureCompleter) this.third);
                return;
            case 3:
                SurfaceProcessorNode.attachEdge((SurfaceProcessorNode) this.first, (SurfaceEdge) this.second, (Map.Entry) this.third);
                return;
            case 4:
                DualSurfaceProcessor.postTask((DualSurfaceProcessor) this.first, (Runnable) this.second, (Runnable) this.third);
                return;
            case 5:
                AudioSource.setCallback((AudioSource) this.first, (Executor) this.second, (AudioSource.AudioSourceCallback) this.third);
                return;
            case 6:
                // Unlike case 5, the callback sits before the executor here, so callers must store
                // them in that order.
                BufferedAudioStream.setCallback((BufferedAudioStream) this.first, (AudioStream.AudioStreamCallback) this.second, (Executor) this.third);
                return;
            case 7:
                EmojiBackgroundLoader backgroundLoader = (EmojiBackgroundLoader) this.first;
                MetadataLoaderCallback loaderCallback = (MetadataLoaderCallback) this.second;
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) this.third;
                try {
                    // A null config means no font provider was found; the throw below is caught by
                    // the same try, so it takes the failure path.
                    FontRequestEmojiCompatConfig config = DefaultEmojiCompatConfig.create(backgroundLoader.context);
                    if (config != null) {
                        FontMetadataLoader fontLoader = (FontMetadataLoader) config.metadataLoader;
                        // The loader's executor is replaced under its own lock before load() is
                        // called, so the caller's pool is in place when loading begins.
                        synchronized (fontLoader.lock) {
                            fontLoader.executor = threadPoolExecutor;
                        }
                        // The wrapper pairs the caller's callback with the same pool.
                        config.metadataLoader.load(new LoaderCallbackWrapper(loaderCallback, threadPoolExecutor));
                        return;
                    }
                    throw new RuntimeException("EmojiCompat font provider not available on this device.");
                } catch (Throwable th) {
                    loaderCallback.onFailed(th);
                    threadPoolExecutor.shutdown();
                    return;
                }
            case 8:
                ViewTransitionHelper.applyTransition((ViewGroup) this.first, (View) this.second, (SpecialEffectsHandler.AnimationEffect) this.third);
                return;
            case 9:
                SpecialEffectsHandler.TransitionEffect.applyChange((EffectsController.Operation) this.first, (EffectsController.Operation) this.second, (SpecialEffectsHandler.TransitionEffect) this.third);
                return;
            case 10:
                SpecialEffectsHandler.TransitionEffect.applyClipBounds((TransitionImpl) this.first, (View) this.second, (Rect) this.third);
                return;
            case 11:
                Util.runAndComplete((SettableFuture) this.first, (Runnable) this.second, this.third);
                return;
            case 12:
                Util.runAsync((ListenableFuture) this.first, (SettableFuture) this.second, (AsyncFunction) this.third);
                return;
            case 13:
                AudioRendererEventListener.EventDispatcher.notifyDecoderReuse((AudioRendererEventListener.EventDispatcher) this.first, (Format) this.second, (DecoderReuseEvaluation) this.third);
                return;
            case 14:
                AudioTrackAudioOutput.registerListener((AudioTrack) this.first, (Handler) this.second, (ListenerSet) this.third);
                return;
            case 15:
                DrmSessionEventListener.EventDispatcher.dispatchDrmError((DrmSessionEventListener.EventDispatcher) this.first, (DrmSessionEventListener) this.second, (Exception) this.third);
                return;
            case 16:
                DrmSessionEventListener.EventDispatcher.dispatchKeyRequest((DrmSessionEventListener.EventDispatcher) this.first, (DrmSessionEventListener) this.second, (KeyRequestInfo) this.third);
                return;
            case 17:
                MzPushMessageReceiver.onReceiveIntent((MzPushMessageReceiver) this.first, (Context) this.second, (Intent) this.third);
                return;
            case 18:
                CameraController2.startCamera((CameraController2) this.first, (ListenableFuture) this.second, (PreviewView) this.third);
                return;
            case 19:
                FenbeLixMediaController.LifecycleAckBridge.runOnAck((FenbeLixMediaController) this.first, (String) this.second, (String) this.third);
                return;
            case 20:
                NativeInteractiveH5Util.invokeMethod((Method) this.first, this.second, (String) this.third);
                return;
            case 21:
                // Slots are read out of order: third is the received config data and second the
                // string, so callers of kind 21 must store them that way.
                GetRemoteConfigService.onConfigReceived((GetRemoteConfigService) this.first, (OnRemoteConfigReceivedData) this.third, (String) this.second);
                return;
            case 22:
                // Kind 22: first is the provider holding the tracker name, storage and uploader,
                // second the tracked event and third the app spec; the branch turns them into one
                // serialised envelope, stores it and hands it on for upload.
                AbConfigProvider abConfigProvider = (AbConfigProvider) this.first;
                TrackEvent trackEvent = (TrackEvent) this.second;
                AnimationSpec2 animationSpec2 = (AnimationSpec2) this.third;
                String empty = "";
                // The snapshot bundles the event with session, user, app and device parts, and the
                // record fields below are read from those parts.
                AccountSnapshot accountSnapshot = new AccountSnapshot(trackEvent, animationSpec2);
                SessionTokens sessionTokens = accountSnapshot.sessionTokens;
                UserInfo userInfo = accountSnapshot.userInfo;
                AnimationSpec2 appInfo = accountSnapshot.appInfo;
                AlbumPickerScreenKt deviceInfo = accountSnapshot.deviceInfo;
                TrackEvent event = accountSnapshot.event;
                TrackerLog.log("%s ,track() TrackerEvent=%s", abConfigProvider.name, accountSnapshot);
                AlbumUiState eventMeta = accountSnapshot.eventMeta;
                // Fills a record field by field; ensureMutable is called before every write on the
                // builder's instance, and each nullable string is replaced with "" before it is
                // set, e.g. a null eventId is stored as "".
                GeneratedMessage.Builder recordBuilder = (BottomScrollSnapshot.Builder) BottomScrollSnapshot.DEFAULT_INSTANCE.createBuilder();
                int sessionId = eventMeta.sessionId;
                recordBuilder.ensureMutable();
                ((BottomScrollSnapshot) recordBuilder.instance).sessionId = sessionId;
                String eventId = eventMeta.eventId;
                recordBuilder.ensureMutable();
                BottomScrollSnapshot eventIdSnapshot = (BottomScrollSnapshot) recordBuilder.instance;
                eventIdSnapshot.eventId = eventId == null ? "" : eventId;
                // The timestamp is stored as its decimal text, e.g. 1500 becomes "1500".
                String timestamp = String.valueOf(eventMeta.timestamp);
                recordBuilder.ensureMutable();
                BottomScrollSnapshot timestampSnapshot = (BottomScrollSnapshot) recordBuilder.instance;
                timestampSnapshot.timestamp = timestamp == null ? "" : timestamp;
                recordBuilder.ensureMutable();
                BottomScrollSnapshot categorySnapshot = (BottomScrollSnapshot) recordBuilder.instance;
                // category, source and deviceBrand are always written as empty strings, and osType
                // further down is always the literal "Android".
                categorySnapshot.category = "";
                recordBuilder.ensureMutable();
                BottomScrollSnapshot sourceSnapshot = (BottomScrollSnapshot) recordBuilder.instance;
                sourceSnapshot.source = "";
                // The event category is stored in payload under the name DeviceIdHelper.nameOf
                // gives it.
                String categoryName = DeviceIdHelper.nameOf(event.category);
                recordBuilder.ensureMutable();
                BottomScrollSnapshot payloadSnapshot = (BottomScrollSnapshot) recordBuilder.instance;
                payloadSnapshot.payload = categoryName;
                String platform = deviceInfo.platform;
                recordBuilder.ensureMutable();
                BottomScrollSnapshot platformSnapshot = (BottomScrollSnapshot) recordBuilder.instance;
                platformSnapshot.platform = platform == null ? "" : platform;
                String osVersion = deviceInfo.osVersion;
                recordBuilder.ensureMutable();
                BottomScrollSnapshot osTypeSnapshot = (BottomScrollSnapshot) recordBuilder.instance;
                osTypeSnapshot.osType = "Android";
                recordBuilder.ensureMutable();
                BottomScrollSnapshot osVersionSnapshot = (BottomScrollSnapshot) recordBuilder.instance;
                osVersionSnapshot.osVersion = osVersion == null ? "" : osVersion;
                // String.valueOf is applied only to a non-null model, so a missing model ends up
                // as "" rather than the text "null".
                String deviceModel = deviceInfo.deviceModel == null ? null : String.valueOf(deviceInfo.deviceModel);
                recordBuilder.ensureMutable();
                BottomScrollSnapshot deviceModelSnapshot = (BottomScrollSnapshot) recordBuilder.instance;
                deviceModelSnapshot.deviceModel = deviceModel == null ? "" : deviceModel;
                recordBuilder.ensureMutable();
                BottomScrollSnapshot deviceBrandSnapshot = (BottomScrollSnapshot) recordBuilder.instance;
                deviceBrandSnapshot.deviceBrand = "";
                recordBuilder.ensureMutable();
                ((BottomScrollSnapshot) recordBuilder.instance).networkType = 0;
                String appVersion = deviceInfo.appVersion;
                recordBuilder.ensureMutable();
                BottomScrollSnapshot appVersionSnapshot = (BottomScrollSnapshot) recordBuilder.instance;
                appVersionSnapshot.appVersion = appVersion == null ? "" : appVersion;
                String appName = deviceInfo.appName;
                recordBuilder.ensureMutable();
                BottomScrollSnapshot appNameSnapshot = (BottomScrollSnapshot) recordBuilder.instance;
                appNameSnapshot.appName = appName == null ? "" : appName;
                recordBuilder.ensureMutable();
                ((BottomScrollSnapshot) recordBuilder.instance).networkType = 0;
                String userId = userInfo.userId;
                recordBuilder.ensureMutable();
                BottomScrollSnapshot userIdSnapshot = (BottomScrollSnapshot) recordBuilder.instance;
                userIdSnapshot.userId = userId == null ? "" : userId;
                String userName = userInfo.userName;
                recordBuilder.ensureMutable();
                BottomScrollSnapshot userNameSnapshot = (BottomScrollSnapshot) recordBuilder.instance;
                userNameSnapshot.userName = userName == null ? "" : userName;
                String tokenA = sessionTokens.tokenA;
                recordBuilder.ensureMutable();
                BottomScrollSnapshot tokenASnapshot = (BottomScrollSnapshot) recordBuilder.instance;
                tokenASnapshot.tokenA = tokenA == null ? "" : tokenA;
                String tokenB = sessionTokens.tokenB;
                recordBuilder.ensureMutable();
                BottomScrollSnapshot tokenBSnapshot = (BottomScrollSnapshot) recordBuilder.instance;
                tokenBSnapshot.tokenB = tokenB == null ? "" : tokenB;
                String sdk = eventMeta.sdk;
                recordBuilder.ensureMutable();
                BottomScrollSnapshot sdkSnapshot = (BottomScrollSnapshot) recordBuilder.instance;
                sdkSnapshot.sdk = sdk == null ? "" : sdk;
                String appId = appInfo.appId;
                recordBuilder.ensureMutable();
                BottomScrollSnapshot appIdSnapshot = (BottomScrollSnapshot) recordBuilder.instance;
                appIdSnapshot.appId = appId == null ? "" : appId;
                String channel = appInfo.channel;
                recordBuilder.ensureMutable();
                BottomScrollSnapshot channelSnapshot = (BottomScrollSnapshot) recordBuilder.instance;
                channelSnapshot.channel = channel == null ? "" : channel;
                // The app info's carrier is turned into an integer code by CarrierMapper.toCode
                // before it is stored.
                int carrier = CarrierMapper.toCode(appInfo.carrier);
                recordBuilder.ensureMutable();
                ((BottomScrollSnapshot) recordBuilder.instance).carrier = carrier;
                // build() finishes the record; a TrackDetail is then built from the event's own
                // sequence, type, name, duration, time and params.
                BottomScrollSnapshot record = (BottomScrollSnapshot) recordBuilder.build();
                GeneratedMessage.Builder detailBuilder = (TrackDetail.Builder) TrackDetail.DEFAULT_INSTANCE.createBuilder();
                int sequence = event.sequence;
                detailBuilder.ensureMutable();
                ((TrackDetail) detailBuilder.instance).sequence = sequence;
                int typeCode = event.typeCode;
                // eventType is written only for a non-zero code, so 0 leaves the detail's default
                // type in place while any other code is mapped through EventType.forNumber.
                if (typeCode != 0) {
                    detailBuilder.ensureMutable();
                    TrackDetail eventTypeDetail = (TrackDetail) detailBuilder.instance;
                    eventTypeDetail.eventType = EventType.forNumber(typeCode);
                }
                String eventName = event.eventId;
                detailBuilder.ensureMutable();
                TrackDetail eventNameDetail = (TrackDetail) detailBuilder.instance;
                // A null event id is stored as the empty string held in empty.
                eventNameDetail.eventName = eventName != null ? eventName : empty;
                int duration = event.duration;
                detailBuilder.ensureMutable();
                ((TrackDetail) detailBuilder.instance).durationMs = duration;
                long timestampMs = event.timestamp;
                detailBuilder.ensureMutable();
                ((TrackDetail) detailBuilder.instance).timestampMs = timestampMs;
                HashMap params = event.params;
                detailBuilder.ensureMutable();
                TrackDetail extrasDetail = (TrackDetail) detailBuilder.instance;
                // If the extras map is not mutable it is replaced before the merge: an empty one
                // by a fresh map, a non-empty one by a copy of its entries; putAll then adds each
                // event param.
                if (!extrasDetail.extras.isMutable) {
                    extrasDetail.extras = extrasDetail.extras.isEmpty() ? new AsrRecordingEffect() : new AsrRecordingEffect(extrasDetail.extras);
                }
                extrasDetail.extras.putAll(params);
                TrackDetail detail = (TrackDetail) detailBuilder.build();
                // The envelope holds both built messages, detail and record, so both must be
                // finished before it is built.
                GeneratedMessage.Builder envelopeBuilder = (EventEnvelope.Builder) EventEnvelope.DEFAULT_INSTANCE.createBuilder();
                envelopeBuilder.ensureMutable();
                EventEnvelope detailEnvelope = (EventEnvelope) envelopeBuilder.instance;
                detailEnvelope.detail = detail;
                envelopeBuilder.ensureMutable();
                EventEnvelope recordEnvelope = (EventEnvelope) envelopeBuilder.instance;
                recordEnvelope.record = record;
                EventEnvelope envelope = (EventEnvelope) envelopeBuilder.build();
                // The envelope is serialised into an in-memory buffer through a LoggerOutputStream
                // wrapper; if the writer is null or write() throws, the error is only printed and
                // byteArray holds whatever was written, possibly nothing.
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                EventWriter eventWriter = null;
                try {
                    // keeps the FileNotFoundException handler below valid
                    if (false) {
                        throw (FileNotFoundException) null;
                    }
                    Logger logger = LoggerHolder.logger;
                    eventWriter = new StreamEventWriter(new LoggerHolder.LoggerOutputStream(byteArrayOutputStream));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                if (eventWriter != null) {
                    try {
                        eventWriter.write(envelope);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                byte[] byteArray = byteArrayOutputStream.toByteArray();
                // A null tracked event ends the branch here, so nothing is stored or uploaded.
                if (trackEvent == null) {
                    return;
                }
                String storedEventId = trackEvent.eventId;
                DeviceIdHelper.nameOf(trackEvent.category);
                CameraResultCallback resultCallback = abConfigProvider.storage;
                // The payload carries id -1 with the event id and the bytes; a store result of 0
                // or more is treated as success and anything below 0 as failure, e.g. 12 logs
                // success and -1 logs fail.
                EventPayload eventPayload = new EventPayload(-1L, storedEventId, byteArray, null);
                EventStore eventStore = resultCallback.eventStore;
                ArtStyleViewModel storeTag = resultCallback.tag;
                long storeResult = eventStore.store(eventPayload);
                Object[] logArgs = new Object[2];
                if (storeResult >= 0) {
                    logArgs[0] = storeTag;
                    logArgs[1] = storedEventId;
                    TrackerLog.log("%s, store() success eventId=%s", logArgs);
                } else {
                    logArgs[0] = storeTag;
                    logArgs[1] = storedEventId;
                    TrackerLog.log("%s, store() fail eventId=%s", logArgs);
                }
                // On success a DispatchTask for the uploader is queued on the uploader's own
                // executor and the branch returns.
                if (storeResult >= 0) {
                    UploadDispatcher uploader = abConfigProvider.uploader;
                    uploader.executor.execute(new com.ttnet.org.chromium.base.task.DispatchTask(uploader, 4));
                    return;
                }
                // On failure the same bytes go into a fresh payload, which is handed to the
                // uploader in an EngineTask, again run on its executor.
                String retryEventId = trackEvent.eventId;
                StoreHelper.codeOf(trackEvent.category);
                UploadDispatcher retryUploader = abConfigProvider.uploader;
                retryUploader.executor.execute(new com.reyun.solar.engine.EngineTask(8, retryUploader, new EventPayload(-1L, retryEventId, byteArray, null)));
                return;
            case 23:
                ShareClient.ShareCallback shareCallback = (ShareClient.ShareCallback) this.first;
                String text = (String) this.second;
                Uri uri = (Uri) this.third;
                // The activity is fetched through the callback owner's reference; if that yields
                // null the share is dropped without any report.
                XhsShareActivity xhsShareActivity = (XhsShareActivity) shareCallback.owner.activityRef.get();
                if (xhsShareActivity != null) {
                    xhsShareActivity.openXhs(text, uri);
                    return;
                }
                return;
            default:
                // Any kind outside 0 to 23 lands here: first is the consent string, the second
                // argument is always null, and second and third are the two listeners.
                ConsentHelper.show((String) this.first, null, (ConsentListener) this.second, (ConsentDismissListener) this.third);
                return;
        }
    }
}
