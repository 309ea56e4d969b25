/*
 * Holds int resource ids for activity fade and slide animations as mutable public static fields
 * that code reads by name.
 */
package app;

public abstract class AnimResources {
    public static int activity_fade_in = 2130771980;
    public static int activity_fade_out = 2130771981;
    public static int activity_slide_in_left = 2130771982;
    public static int activity_slide_in_right = 2130771983;
    public static int activity_slide_out_left = 2130771984;
    public static int activity_slide_out_right = 2130771985;
}
