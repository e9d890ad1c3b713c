package animation;

/**
 * Rectangles are in the 390 by 844 design frame given by designWidth and designHeight.
 */
public final class IntroLayout {
    public static final int $stable = 0;
    public static final float designHeight = 844.0f;
    public static final float designWidth = 390.0f;
    public static final IntroLayout INSTANCE = new IntroLayout();
    private static final LayoutRect closeTouchTarget = new LayoutRect(8.0f, 48.0f, 56.0f, 56.0f);
    private static final LayoutRect title = new LayoutRect(98.0f, 109.0f, 201.0f, 80.0f);
    private static final LayoutRect star = new LayoutRect(23.5f, 203.5f, 80.0f, 80.0f);
    private static final LayoutRect starLine = new LayoutRect(106.5f, 199.5f, 20.0f, 24.0f);
    /**
     * If the first two values are offsets and the last two are sizes, videoCard, cardScene,
     * promptBubble, subtitle and primaryAction are horizontally centred: 85 + 220 + 85 = 390.
     * videoCard and cardScene both start at 247.
     */
    private static final LayoutRect videoCard = new LayoutRect(85.0f, 247.0f, 220.0f, 390.0f);
    private static final LayoutRect cardScene = new LayoutRect(55.0f, 247.0f, 280.0f, 422.0f);
    private static final LayoutRect promptBubble = new LayoutRect(59.0f, 588.5f, 272.0f, 59.0f);
    private static final LayoutRect subtitle = new LayoutRect(45.0f, 663.5f, 300.0f, 52.0f);
    private static final LayoutRect primaryAction = new LayoutRect(12.0f, 742.0f, 366.0f, 56.0f);

    public static LayoutRect getCardScene() {
        return cardScene;
    }

    public static LayoutRect getCloseTouchTarget() {
        return closeTouchTarget;
    }

    public static LayoutRect getPrimaryAction() {
        return primaryAction;
    }

    public static LayoutRect getPromptBubble() {
        return promptBubble;
    }

    public static LayoutRect getStar() {
        return star;
    }

    public static LayoutRect getStarLine() {
        return starLine;
    }

    public static LayoutRect getSubtitle() {
        return subtitle;
    }

    public static LayoutRect getTitle() {
        return title;
    }

    public static LayoutRect getVideoCard() {
        return videoCard;
    }
}
