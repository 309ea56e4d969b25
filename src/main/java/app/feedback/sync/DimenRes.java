/*
 * Holds two public static int values set from literals; callers may read or reassign them.
 */
package app.feedback.sync;

public abstract class DimenRes {
    
    public static int attachment_margin = 2131099749;
    
    public static int feedback_panel_offset = 2131100518;
}
