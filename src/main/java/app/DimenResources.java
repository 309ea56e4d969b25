/*
 * Holds dimension resource ids as mutable public static ints for text size, elevation, spacing,
 * stroke width and list item heights.
 */
package app;

public abstract class DimenResources {
    public static int default_text_size = 2131099732;
    public static int elevation = 2131099750;
    public static int list_item_height = 2131099752;
    public static int playback_list_item_height = 2131099808;
    public static int spacing = 2131100486;
    public static int stroke_width = 2131100497;
    public static int switchThumbInset = 2131100499;
}
