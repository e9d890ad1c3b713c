package app.player.state;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlinx.coroutines.flow.eie_2;

import app.fenbelix.DispatchingThunk;
import livephoto.LivePhotoPlayer;
import lacp.LogUtils;

public final class PlayerViewModel extends ViewModel {
   public static final int $stable = 8;
   /**
    * Built on viewModelScope, which is cancelled when this ViewModel is cleared.
    */
   public final LivePhotoPlaybackUC playerHolder = new LivePhotoPlaybackUC(ViewModelKt.getViewModelScope(this), null, 2, null);
   public final eie_2 playerState;
   public final Lazy playerDelegate;

   public PlayerViewModel() {
      this.playerState = this.playerHolder.firstPlayEvents;
      // Lazy, so resolving the player waits until the first access.
      this.playerDelegate = LazyKt.lazy(new DispatchingThunk(this, 3));
   }

   // Entry point for the lazy player initializer.
   public static Player loadPlayer(PlayerViewModel viewModel) {
      return player_delegate$lambda$0(viewModel);
   }

   private static final Player player_delegate$lambda$0(PlayerViewModel this$0) {
      return (Player)this$0.playerHolder.player.getValue();
   }

   @Override
   public final void onCleared() {
      LivePhotoPlaybackUC holder = this.playerHolder;
      // Only release the player if it was ever created.
      if (holder.lazyPlayer.isInitialized()) {
         // Detach the holder's listener first, so no callback reaches it during or after release.
         holder.livePhotoPlayer().exoPlayer.removeListener(holder.playerListener);
         LivePhotoPlayer livePhotoPlayer = holder.livePhotoPlayer();
         LogUtils.log("LivePhotoPlayer", "release");
         ExoPlayer exoPlayer = livePhotoPlayer.exoPlayer;
         // Remove the player's own listener, then release; ExoPlayer must not be used after
         // release().
         exoPlayer.removeListener(livePhotoPlayer.listener);
         exoPlayer.release();
      }
   }
}
