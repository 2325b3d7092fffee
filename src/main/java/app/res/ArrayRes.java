/*
 * Integer IDs for array resources, one static non-final field per array, with values running
 * consecutively in declaration order.
 */
package app.res;

public abstract class ArrayRes
{
	/**
	 * Not every array has both an entries field and a values field; this one and
	 * pref_lock_type_values have only values.
	 */
	public static int dialog_rate_app_values = 2130903040;
	public static int pref_floating_lock_size_entries = 2130903041;
	public static int pref_floating_lock_size_values = 2130903042;
	public static int pref_invisible_buttons_vibrate_entries = 2130903043;
	public static int pref_invisible_buttons_vibrate_values = 2130903044;
	public static int pref_lock_duration_entries = 2130903045;
	public static int pref_lock_duration_values = 2130903046;
	public static int pref_lock_type_values = 2130903047;
	public static int pref_shake_duration_entries = 2130903048;
	public static int pref_shake_duration_values = 2130903049;
	public static int pref_unlock_type_entries = 2130903050;
}
