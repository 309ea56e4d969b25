package app.feedback.sync;

import ac.u_2;

import bb.CountEvent;

import yd.c_2;

/**
 * Stateless listener, so one shared INSTANCE is enough; each unread count is posted as a
 * CountEvent on the event bus.
 */
public final class CountListener extends nc.m_2 implements mc.l_2 {
    
    public static final CountListener INSTANCE = new CountListener();
    
    public CountListener() {
        super(1);
    }
    
    public final void publishCount(int count) {
        c_2.c().k(new CountEvent(count));
    }
    
    @Override
    public Object k(Object o) {
        publishCount(((Number) o).intValue());
        return u_2.a;
    }
}
