package oags;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.DeviceInfo;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Metadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.common.aeg_2;
import androidx.media3.common.text.CueGroup;
import androidx.media3.exoplayer.ExoPlayer;

import java.util.List;

/**
 * Player listener that passes each callback, with this instance and its arguments unchanged, to a
 * static method on aeg_2. Only onPlaybackStateChanged handles its event here instead of forwarding
 * it.
 */
public final class PlayerEventForwarder implements Player.Listener {
    /**
     * onPlaybackStateChanged rewinds this player, not the player that sent the event, so this
     * instance should be the one the listener is registered on.
     */
    public final ExoPlayer player;

    public PlayerEventForwarder(ExoPlayer player) {
        this.player = player;
    }

    @Override
    public final void onAudioAttributesChanged(AudioAttributes audioAttributes) {
        aeg_2.a(this, audioAttributes);
    }

    @Override
    public final void onAudioSessionIdChanged(int audioSessionId) {
        aeg_2.aalz(this, audioSessionId);
    }

    @Override
    public final void onAvailableCommandsChanged(Player.Commands availableCommands) {
        aeg_2.aaod(this, availableCommands);
    }

    @Override
    public final void onCues(CueGroup cueGroup) {
        aeg_2.aay(this, cueGroup);
    }

    @Override
    public final void onDeviceInfoChanged(DeviceInfo deviceInfo) {
        aeg_2.acuf(this, deviceInfo);
    }

    @Override
    public final void onDeviceVolumeChanged(int volume, boolean muted) {
        aeg_2.adm(this, volume, muted);
    }

    /**
     * Called after the individual callbacks for the same batch of changes, and forwarded like
     * them.
     */
    @Override
    public final void onEvents(Player player, Player.Events events) {
        aeg_2.aed(this, player, events);
    }

    @Override
    public final void onIsLoadingChanged(boolean isLoading) {
        aeg_2.aeg(this, isLoading);
    }

    @Override
    public final void onIsPlayingChanged(boolean isPlaying) {
        aeg_2.agrp(this, isPlaying);
    }

    /**
     * Older form of onIsLoadingChanged. Both overrides forward, each to its own aeg_2 method.
     */
    @Override
    public final void onLoadingChanged(boolean isLoading) {
        aeg_2.ah(this, isLoading);
    }

    @Override
    public final void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPositionMs) {
        aeg_2.ahf(this, maxSeekToPreviousPositionMs);
    }

    @Override
    public final void onMediaItemTransition(MediaItem mediaItem, int reason) {
        aeg_2.ai(this, mediaItem, reason);
    }

    @Override
    public final void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
        aeg_2.aigl(this, mediaMetadata);
    }

    @Override
    public final void onMetadata(Metadata metadata) {
        aeg_2.aizi(this, metadata);
    }

    @Override
    public final void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        aeg_2.ajsa(this, playWhenReady, reason);
    }

    @Override
    public final void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        aeg_2.alqn(this, playbackParameters);
    }

    /**
     * Only the ended state is acted on. Every other playback state change is dropped and never
     * reaches aeg_2.
     */
    @Override
    public final void onPlaybackStateChanged(int playbackState) {
        // 4 is the ended state: rewind and play again so the video loops
        if (playbackState == 4) {
            Player player = this.player;
            // Seek before play: play() alone does not leave the ended state. Each later end
            // repeats this rewind, so playback loops until the listener is removed.
            player.seekTo(0L);
            player.play();
        }
    }

    @Override
    public final void onPlaybackSuppressionReasonChanged(int reason) {
        aeg_2.am(this, reason);
    }

    @Override
    public final void onPlayerError(PlaybackException error) {
        aeg_2.an(this, error);
    }

    @Override
    public final void onPlayerErrorChanged(PlaybackException error) {
        aeg_2.ane(this, error);
    }

    /**
     * Combined older callback. Unlike onPlaybackStateChanged, it forwards every playback state,
     * including non-ended ones.
     */
    @Override
    public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        aeg_2.anj(this, playWhenReady, playbackState);
    }

    @Override
    public final void onPlaylistMetadataChanged(MediaMetadata mediaMetadata) {
        aeg_2.ao(this, mediaMetadata);
    }

    @Override
    public final void onPositionDiscontinuity(int reason) {
        aeg_2.aop(this, reason);
    }

    @Override
    public final void onRenderedFirstFrame() {
        aeg_2.ap(this);
    }

    @Override
    public final void onRepeatModeChanged(int repeatMode) {
        aeg_2.apc(this, repeatMode);
    }

    @Override
    public final void onSeekBackIncrementChanged(long seekBackIncrementMs) {
        aeg_2.apn(this, seekBackIncrementMs);
    }

    @Override
    public final void onSeekForwardIncrementChanged(long seekForwardIncrementMs) {
        aeg_2.aqka(this, seekForwardIncrementMs);
    }

    @Override
    public final void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        aeg_2.as(this, shuffleModeEnabled);
    }

    @Override
    public final void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
        aeg_2.atax(this, skipSilenceEnabled);
    }

    @Override
    public final void onSurfaceSizeChanged(int width, int height) {
        aeg_2.atbx(this, width, height);
    }

    @Override
    public final void onTimelineChanged(Timeline timeline, int reason) {
        aeg_2.atk(this, timeline, reason);
    }

    @Override
    public final void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {
        aeg_2.atpt(this, parameters);
    }

    @Override
    public final void onTracksChanged(Tracks tracks) {
        aeg_2.av(this, tracks);
    }

    @Override
    public final void onVideoSizeChanged(VideoSize videoSize) {
        aeg_2.aw(this, videoSize);
    }

    @Override
    public final void onVolumeChanged(float volume) {
        aeg_2.awcs(this, volume);
    }

    /**
     * List form of the cue callback. It is overridden separately from onCues(CueGroup) and
     * forwarded to a different aeg_2 method.
     */
    @Override
    public final void onCues(List cues) {
        aeg_2.ab(this, cues);
    }

    @Override
    public final void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        aeg_2.aoy(this, oldPosition, newPosition, reason);
    }
}
