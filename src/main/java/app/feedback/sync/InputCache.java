package app.feedback.sync;

/**
 * Holds draft text in memory only; the draft is lost when the process ends.
 */
public final class InputCache {
    
    public String text;
    
    public final String getText() {
        return this.text;
    }
    
    public final void setText(String str) {
        this.text = str;
    }
}
