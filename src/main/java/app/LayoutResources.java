/*
 * Holds layout resource ids for buttons, a switch, and survey header, item and option rows.
 */
package app;

public abstract class LayoutResources {
    public static int solid_button = 2131492931;
    public static int survey_header = 2131492932;
    public static int survey_item = 2131492933;
    public static int survey_option = 2131492934;
    public static int switch_button = 2131492935;
}
