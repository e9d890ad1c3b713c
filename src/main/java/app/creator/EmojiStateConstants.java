/*
 * Holds the level and label of each EmojiState value as separate compile-time constants. It also
 * holds an animation resource id, a state machine name and an input name. The float and string
 * literals here repeat those in EmojiState, so a change to one set must be made in the other.
 */
package app.creator;

import com.callelor.moment.home.HomeRawIds;

public final class EmojiStateConstants {
   public static final EmojiStateConstants INSTANCE = new EmojiStateConstants();
   public static final int $stable = 0;
   public static final float EMOJI_STATE_FIRST_APPEARANCE = 0.0F;
   public static final String EMOJI_STATE_FIRST_APPEARANCE_NAME = "into";
   public static final float EMOJI_STATE_STANDBY = 1.0F;
   public static final String EMOJI_STATE_STANDBY_NAME = "standby";
   public static final float EMOJI_STATE_LISTEN = 2.0F;
   public static final String EMOJI_STATE_LISTEN_NAME = "listen";
   public static final float EMOJI_STATE_THINKING = 3.0F;
   public static final String EMOJI_STATE_THINKING_NAME = "thinking";
   public static final float EMOJI_STATE_GENERATING_IMAGE = 4.0F;
   public static final String EMOJI_STATE_GENERATING_IMAGE_NAME = "generating";
   public static final float EMOJI_STATE_GENERATION_COMPLETE = 5.0F;
   public static final String EMOJI_STATE_GENERATION_COMPLETE_NAME = "generate complete";
   private static final int RIVE_ANIMATION_EMOJI;
   public static final String RIVE_STATE_MACHINE_NAME = "state machine";
   public static final String EMOJI_INPUT_NAME = "number";

   public static int getRiveEmojiAnimation() {
      return RIVE_ANIMATION_EMOJI;
   }

   static {
      // The id is read from HomeRawIds.emoji once, when this class initializes.
      // getRiveEmojiAnimation returns that stored int.
      RIVE_ANIMATION_EMOJI = HomeRawIds.emoji;
   }
}
