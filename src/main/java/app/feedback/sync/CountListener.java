package app.feedback.sync;

import events.CountEvent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.greenrobot.eventbus.EventBus;

/**
 * Stateless listener, so one shared INSTANCE is enough; each unread count is posted as a
 * CountEvent on the event bus.
 */
public final class CountListener extends Lambda implements Function1 {
    
    public static final CountListener INSTANCE = new CountListener();
    
    public CountListener() {
        super(1);
    }
    
    public final void publishCount(int count) {
        EventBus.getDefault().post(new CountEvent(count));
    }
    
    @Override
    public Object invoke(Object o) {
        publishCount(((Number) o).intValue());
        return Unit.INSTANCE;
    }
}
