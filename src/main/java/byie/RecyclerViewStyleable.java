package byie;

/**
 * Lists the attribute ids that RecyclerView reads as one styleable array, with index fields that
 * give each attribute's position in it.
 */
public abstract class RecyclerViewStyleable {
   public static int RecyclerView_android_clipToPadding=1;
   public static int RecyclerView_android_descendantFocusability=2;
   public static int RecyclerView_android_orientation=0;
   public static int RecyclerView_fastScrollEnabled=3;
   public static int RecyclerView_fastScrollHorizontalThumbDrawable=4;
   public static int RecyclerView_fastScrollHorizontalTrackDrawable=5;
   public static int RecyclerView_fastScrollVerticalThumbDrawable=6;
   public static int RecyclerView_fastScrollVerticalTrackDrawable=7;
   public static int RecyclerView_layoutManager=8;
   public static int RecyclerView_reverseLayout=9;
   public static int RecyclerView_spanCount=10;
   public static int RecyclerView_stackFromEnd=11;
   /**
    * The element order must match the index fields. RecyclerView_fastScrollEnabled is 3, and
    * element 3 equals RecyclerViewAttr.fastScrollEnabled; likewise, element 8 holds the
    * layoutManager id.
    */
   public static int[] RecyclerView=new int[]{16842948,
      16842987,
      16842993,
      2130969124,
      2130969125,
      2130969126,
      2130969127,
      2130969128,
      2130969336,
      2130969710,
      2130969824,
      2130969846};}
