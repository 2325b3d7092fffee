/*
 * Holds attribute id arrays for three styleable groups, each paired with index constants giving an
 * attribute's slot in that array. Code that reads a TypedArray obtained with one of these arrays
 * can fetch each value by its constant. The counts match: two, nine and twenty-three entries, with
 * indices running from 0 up to the last slot.
 */
package app.res;

// Static vocabulary of XML attribute ids plus styleable index constants.
public abstract class StyleableAttrs {

    /**
     * Left without an initializer, so Java sets it to 0, the first slot of
     * ButtonBarContainerTheme.
     */
    public static int ButtonBarContainerTheme_metaButtonBarButtonStyle;
    public static int ButtonBarContainerTheme_metaButtonBarStyle = 1;

    /**
     * Implicitly 0, the first slot of the SeekBarPreference array.
     */
    public static int SeekBarPreference_msbp_dialogEnabled;
    public static int SeekBarPreference_msbp_interval = 1;
    public static int SeekBarPreference_msbp_maxValue = 2;
    public static int SeekBarPreference_msbp_measurementUnit = 3;
    public static int SeekBarPreference_msbp_minValue = 4;
    public static int SeekBarPreference_msbp_view_defaultValue = 5;
    public static int SeekBarPreference_msbp_view_enabled = 6;
    public static int SeekBarPreference_msbp_view_summary = 7;
    public static int SeekBarPreference_msbp_view_title = 8;

    /**
     * Implicitly 0. The SwitchButton indices then run consecutively up to 22.
     */
    public static int SwitchButton_kswAnimationDuration;
    public static int SwitchButton_kswBackColor = 1;
    public static int SwitchButton_kswBackDrawable = 2;
    public static int SwitchButton_kswBackMeasureRatio = 3;
    public static int SwitchButton_kswBackRadius = 4;
    public static int SwitchButton_kswFadeBack = 5;
    public static int SwitchButton_kswTextAdjust = 6;
    public static int SwitchButton_kswTextExtra = 7;
    public static int SwitchButton_kswTextOff = 8;
    public static int SwitchButton_kswTextOn = 9;
    public static int SwitchButton_kswTextThumbInset = 10;
    public static int SwitchButton_kswThumbColor = 11;
    public static int SwitchButton_kswThumbDrawable = 12;
    public static int SwitchButton_kswThumbHeight = 13;
    public static int SwitchButton_kswThumbMargin = 14;
    public static int SwitchButton_kswThumbMarginBottom = 15;
    public static int SwitchButton_kswThumbMarginLeft = 16;
    public static int SwitchButton_kswThumbMarginRight = 17;
    public static int SwitchButton_kswThumbMarginTop = 18;
    public static int SwitchButton_kswThumbRadius = 19;
    public static int SwitchButton_kswThumbRangeRatio = 20;
    public static int SwitchButton_kswThumbWidth = 21;
    public static int SwitchButton_kswTintColor = 22;
    /**
     * Entry k of each array is the attribute whose index constant is k. Reordering an array or a
     * constant without the other makes lookups read the wrong attribute.
     */
    public static int[] ButtonBarContainerTheme = { 2130969431, 2130969432 };

    /**
     * Nine ids, one for each SeekBarPreference index from 0 to 8.
     */
    public static int[] SeekBarPreference = {
        2130969491, 
        2130969492, 
        2130969493, 
        2130969494, 
        2130969495, 
        2130969496, 
        2130969497, 
        2130969498, 
        2130969499
    };

    /**
     * Twenty-three ids, one for each SwitchButton index from 0 to 22.
     */
    public static int[] SwitchButton = {
        2130969219, 
        2130969220, 
        2130969221, 
        2130969222, 
        2130969223, 
        2130969224, 
        2130969225, 
        2130969226, 
        2130969227, 
        2130969228, 
        2130969229, 
        2130969230, 
        2130969231, 
        2130969232, 
        2130969233, 
        2130969234, 
        2130969235, 
        2130969236, 
        2130969237, 
        2130969238, 
        2130969239, 
        2130969240, 
        2130969241
    };
}
