/*
 * Holds integer ids for RecyclerView attributes, one public static field per attribute name; all
 * of them except recyclerViewStyle also appear in RecyclerViewStyleable.RecyclerView.
 */
package byie;

public abstract class RecyclerViewAttr {
   public static int fastScrollEnabled=2130969124;
   public static int fastScrollHorizontalThumbDrawable=2130969125;
   public static int fastScrollHorizontalTrackDrawable=2130969126;
   public static int fastScrollVerticalThumbDrawable=2130969127;
   public static int fastScrollVerticalTrackDrawable=2130969128;
   public static int layoutManager=2130969336;
   public static int recyclerViewStyle=2130969699;
   public static int reverseLayout=2130969710;
   public static int spanCount=2130969824;
   public static int stackFromEnd=2130969846;}
