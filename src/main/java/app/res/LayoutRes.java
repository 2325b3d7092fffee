/*
 * Integer IDs for layout resources, one static non-final field per layout, listed in ascending ID
 * order.
 */
package app.res;

public abstract class LayoutRes
{
  /**
   * The first ten IDs run consecutively; gaps follow button_invisible, content_live_lock_pattern,
   * floating_lock, layout_lv_header, maindialog and seekbar_view_layout.
   */
  public static int activity_battery_optimization = 2131492892;
  public static int activity_fingerprint = 2131492893;
  public static int activity_installedappslist = 2131492894;
  public static int activity_invisible_lock = 2131492895;
  public static int activity_live_lock_nevidimo = 2131492896;
  public static int activity_touch_lock_ads = 2131492897;
  public static int activity_touch_lock_splash = 2131492898;
  public static int ad_preference = 2131492899;
  public static int appitem_listview = 2131492900;
  public static int button_invisible = 2131492901;
  public static int checkbox = 2131492908;
  public static int content_live_lock_pattern = 2131492909;
  public static int dialog_buy_pro_version = 2131492926;
  public static int dialog_icon_header = 2131492927;
  public static int dialog_rate_app = 2131492928;
  public static int dialog_usage_access_header = 2131492929;
  public static int floating_lock = 2131492930;
  public static int layout_lv_header = 2131492934;
  public static int maindialog = 2131492941;
  /**
   * page_guide, permissions_activity and seekbar_view_layout take three consecutive IDs.
   */
  public static int page_guide = 2131493003;
  public static int permissions_activity = 2131493004;
  public static int seekbar_view_layout = 2131493005;
  public static int toast_layout = 2131493010;
  public static int toolbar = 2131493011;
}
