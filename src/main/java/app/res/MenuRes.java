/*
 * Holds the integer ids of menu resources, read as static fields by activities.
 */
package app.res;

public abstract class MenuRes
{
  /**
   * Same name as LayoutRes.activity_invisible_lock but a different value, so always qualify with
   * the class.
   */
  public static int activity_invisible_lock = 2131623936;
  public static int search_menu = 2131623937;
}
