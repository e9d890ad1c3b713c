/*
 * Holds integer ids, one per RecyclerView dimension name, which cover fast-scroll sizing and the
 * ItemTouchHelper drag and swipe limits.
 */
package byie;

public abstract class RecyclerViewDimen {
   public static int fastscroll_default_thickness=2131165367;
   public static int fastscroll_margin=2131165368;
   public static int fastscroll_minimum_range=2131165369;
   public static int item_touch_helper_max_drag_scroll_per_frame=2131165377;
   public static int item_touch_helper_swipe_escape_max_velocity=2131165378;
   public static int item_touch_helper_swipe_escape_velocity=2131165379;}
