/*
 * Integer IDs for drawable resources, one static non-final field per drawable, listed in ascending
 * ID order.
 */
package app.res;

public abstract class DrawableRes {

  public static int arrow_button_touch_lock = 2131230839;
  public static int arrow_shape = 2131230840;
  public static int baseline_close_30 = 2131230843;
  public static int baseline_done_white_24 = 2131230844;
  public static int baseline_fingerprint_white_24 = 2131230845;
  public static int baseline_play_circle_outline_white_24 = 2131230846;
  public static int circular = 2131230861;
  public static int custom_progressbar_drawable = 2131230881;
  /**
   * The off state takes the ID just below the on state, 2131230882 against 2131230883, the same
   * order the smiley pairs use.
   */
  public static int delayed_lock_off = 2131230882;
  public static int delayed_lock_on = 2131230883;
  public static int enable_usage = 2131230891;
  public static int footer_or_drawable = 2131230892;
  public static int ic_action_search = 2131230895;
  public static int ic_add_black_24dp = 2131230896;
  /**
   * Locked and unlocked app icons sit on adjacent IDs, locked first.
   */
  public static int ic_app_locked = 2131230897;
  public static int ic_app_unlocked = 2131230898;
  public static int ic_facebook = 2131230909;
  public static int ic_help_white_24 = 2131230910;
  public static int ic_light_bulb = 2131230912;
  public static int ic_livelock = 2131230913;
  /**
   * The three livelock icons, plain, service and small, take consecutive IDs.
   */
  public static int ic_livelock_service = 2131230914;
  public static int ic_livelock_small = 2131230915;
  public static int ic_menu_white_24 = 2131230919;
  public static int ic_settings_black_24dp = 2131230925;
  public static int ic_settings_white_24 = 2131230926;
  public static int ic_stars_black_24dp = 2131230927;
  public static int ic_trash_action = 2131230928;
  public static int ic_trash_fixed = 2131230929;
  public static int ic_verified_user_black_24dp = 2131230930;
  public static int ksw_md_thumb = 2131230932;
  public static int miui_back_drawable = 2131230954;
  public static int miui_thumb_drawable = 2131230955;
  public static int rounded_button = 2131231012;
  /**
   * Five numbered smiley pairs fill ten consecutive IDs from 2131231013 to 2131231022, each off
   * one below its on, so the on ID for number n is 2131231012 plus 2n, e.g. 2131231016 for n equal
   * to 2.
   */
  public static int smiley_1_off = 2131231013;
  public static int smiley_1_on = 2131231014;
  public static int smiley_2_off = 2131231015;
  public static int smiley_2_on = 2131231016;
  public static int smiley_3_off = 2131231017;
  public static int smiley_3_on = 2131231018;
  public static int smiley_4_off = 2131231019;
  public static int smiley_4_on = 2131231020;
  public static int smiley_5_off = 2131231021;
  public static int smiley_5_on = 2131231022;
  public static int visible_unlock_button_shape = 2131231026;
}
