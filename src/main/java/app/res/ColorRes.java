/*
 * Integer IDs for color resources, one static non-final field per color, referenced by name
 * wherever a color resource ID is needed.
 */
package app.res;

public abstract class ColorRes
{
  /**
   * The first three IDs are not consecutive and sit well below the theme range.
   */
  public static int background_card = 2131099677;
  public static int black_overlay = 2131099682;
  public static int button_normal = 2131099691;
  /**
   * The ksw_md_ fields take eight consecutive IDs, from back color through solid shadow.
   */
  public static int ksw_md_back_color = 2131099772;
  public static int ksw_md_ripple_checked = 2131099773;
  public static int ksw_md_ripple_normal = 2131099774;
  public static int ksw_md_solid_checked = 2131099775;
  public static int ksw_md_solid_checked_disable = 2131099776;
  public static int ksw_md_solid_disable = 2131099777;
  public static int ksw_md_solid_normal = 2131099778;
  public static int ksw_md_solid_shadow = 2131099779;
  /**
   * From here the IDs run consecutively in declaration order through theme_yellow; the temp1_ and
   * temp_ groups each hold accent, primary, primary dark and primary light.
   */
  public static int temp1_theme_accent = 2131100459;
  public static int temp1_theme_primary = 2131100460;
  public static int temp1_theme_primary_dark = 2131100461;
  public static int temp1_theme_primary_light = 2131100462;
  public static int temp_theme_accent = 2131100463;
  public static int temp_theme_primary = 2131100464;
  public static int temp_theme_primary_dark = 2131100465;
  public static int temp_theme_primary_light = 2131100466;
  public static int text_black_87 = 2131100467;
  public static int text_dark_gray = 2131100468;
  public static int text_help_hint = 2131100469;
  public static int theme_accent = 2131100470;
  public static int theme_accent_dark = 2131100471;
  public static int theme_activity_background = 2131100472;
  public static int theme_background = 2131100473;
  public static int theme_divider = 2131100474;
  public static int theme_primary = 2131100475;
  public static int theme_primary_dark = 2131100476;
  public static int theme_primary_darker = 2131100477;
  public static int theme_primary_light = 2131100478;
  public static int theme_purple = 2131100479;
  public static int theme_red = 2131100480;
  public static int theme_yellow = 2131100481;
  /**
   * white_bckgrnd breaks that run, sitting four IDs past theme_yellow.
   */
  public static int white_bckgrnd = 2131100485;
}
