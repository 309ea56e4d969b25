package app.feedback.sync;

/**
 * Holds draft text in memory only; the draft is lost when the process ends.
 */
public final class InputCache {
    
    public String text;
    
    public final String getDraft() {
        return this.text;
    }
    
    public final void saveDraft(String text) {
        this.text = text;
    }
}
