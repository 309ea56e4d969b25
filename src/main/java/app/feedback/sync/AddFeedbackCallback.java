package app.feedback.sync;

import ac.u_2;

import com.mivelor.lib.feedback.data.Feedback;

import mc.a_2;

/**
 * Runs when the first seeded message has been inserted and then sends the queued follow-up
 * message.
 */
public final class AddFeedbackCallback extends nc.m_2 implements a_2 {
    
    public final FeedbackSyncManager controller;
    
    public final Feedback feedback;
    
    public AddFeedbackCallback(FeedbackSyncManager controller, Feedback feedback) {
        super(0);
        this.controller = controller;
        this.feedback = feedback;
    }
    
    @Override
    public Object a() {
        send();
        return u_2.a;
    }
    
    public final void send() {
        // Passes null plus mask 2 so the second argument takes its default.
        FeedbackSyncManager.sendFeedback(this.controller, this.feedback, null, 2, null);
    }
}
