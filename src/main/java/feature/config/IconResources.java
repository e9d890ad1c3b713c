package feature.config;

import androidx.annotation.DrawableRes;

import com.callelor.moment.home.HomeDrawableIds;

import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.random.Random;

/**
 * Icon Resources utility object.
 *
 * Provides access to various feature icons and resources.
 */
public final class IconResources {

    public static final IconResources INSTANCE = new IconResources();

    /**
     * Candidate icons for random selection
     */
    private static final List<Integer> randomCandidates = CollectionsKt.listOf(
            Integer.valueOf(HomeDrawableIds.home_icon_song_circle),
            Integer.valueOf(HomeDrawableIds.home_icon_song_cover_mouth_1),
            Integer.valueOf(HomeDrawableIds.home_icon_song_cover_mouth_2),
            Integer.valueOf(HomeDrawableIds.home_icon_song_circle_outside)
    );

    /**
     * Also the first random candidate.
     */
    private static final int commentInputIconRes = HomeDrawableIds.home_icon_song_circle;

    /**
     * Alias of commentInputIconRes: both getters return the same drawable until this gets its own
     * id.
     */
    private static final int feedInspirationIconRes = IconResources.commentInputIconRes;

    /**
     * Also the second random candidate.
     */
    private static final int makeSameCardIconRes = HomeDrawableIds.home_icon_song_cover_mouth_1;

    /**
     * Alias of makeSameCardIconRes, so the two getters always agree.
     */
    private static final int characterTraverseIconRes = IconResources.makeSameCardIconRes;

    private static final int inputAnimationRes = HomeDrawableIds.home_icon_song_input_anim;

    public static final int $stable = 8;

    /**
     * Get character traverse component icon
     *
     * @return Drawable resource ID for character traverse button
     */
    @DrawableRes
    public static int getCharacterTraverseIconRes() {
        return characterTraverseIconRes;
    }

    /**
     * Get comment input box icon resource
     *
     * @return Drawable resource ID for comment input box
     */
    @DrawableRes
    public static int getCommentInputIconRes() {
        return commentInputIconRes;
    }

    /**
     * Get feed page inspiration bar icon
     *
     * @return Drawable resource ID for feed inspiration icon
     */
    @DrawableRes
    public static int getFeedInspirationIconRes() {
        return feedInspirationIconRes;
    }

    /**
     * Get input box animation resource
     *
     * @return Drawable resource ID for input animation
     */
    @DrawableRes
    public static int getInputAnimationRes() {
        return inputAnimationRes;
    }

    /**
     * Get make same card component icon
     *
     * @return Drawable resource ID for make same card icon
     */
    @DrawableRes
    public static int getMakeSameCardIconRes() {
        return makeSameCardIconRes;
    }

    /**
     * Randomly get one candidate icon resource
     *
     * @return Randomly selected drawable resource ID
     */
    @DrawableRes
    public static int getRandomCandidateIconRes() {
        // Four fixed entries, so the list is never empty; random() on an empty list would throw
        // NoSuchElementException.
        Collection collection = IconResources.randomCandidates;
        // Unseeded default source: picks vary per call and per run, each of the four has a 1 in 4
        // chance, and repeats are possible.
        Random.Default defaultRandom = Random.Default;
        // Unboxes the picked Integer back to an int resource id.
        return ((Number) CollectionsKt.random((List) collection, defaultRandom)).intValue();
    }
}
