package app.feedback.sync;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.mivelor.lib.feedback.data.Feedback;

/**
 * Runs when the first seeded message has been inserted and then sends the queued follow-up
 * message.
 */
public final class AddFeedbackCallback extends Lambda implements Function0 {
    
    public final FeedbackSyncManager controller;
    
    public final Feedback feedback;
    
    public AddFeedbackCallback(FeedbackSyncManager controller, Feedback feedback) {
        super(0);
        this.controller = controller;
        this.feedback = feedback;
    }
    
    @Override
    public Object invoke() {
        send();
        return Unit.INSTANCE;
    }
    
    public final void send() {
        this.controller.sendFeedback(this.feedback, null);
    }
}
