package com.mivelor.lib.feedback.service;

import ac.n_2;
import ac.o_2;
import ac.u_2;

import app.feedback.sync.FeedbackSdk;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import events.CountEvent;

import java.util.Locale;

import nc.l_2;
import nc.m_2;

import notification.NotificationHelper;

import yd.c_2;

public final class MessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);

        // Messages are compared against the lowercase form of FEEDBACK_REPLY; all others are left
        // to the base class only.
        if (!l_2.b(message.getData().get("type"), "FEEDBACK_REPLY".toLowerCase(Locale.ROOT))) {
            return;
        }

        final class CountCallback extends m_2 implements mc.l_2 {
            public CountCallback() {
                super(1);
            }

            /**
             * The count event is posted even when the count is zero. A notification is shown only
             * for a positive count, and any failure while showing it is caught here rather than
             * thrown.
             */
            public final void notifyCount(int count) {
                c_2.c().k(new CountEvent(count));
                n_2.a_2 resultCompanion = n_2.b;

                try {
                    if (count > 0) {
                        NotificationHelper.instance.showNotification(MessagingService.this);
                    }
                    n_2.b(u_2.a);
                } catch (Throwable e) {
                    n_2.a_2 failureCompanion = n_2.b;

                    n_2.b(o_2.a(e));
                }
            }

            @Override
            public Object k(Object p1) {
                notifyCount(((Number) p1).intValue());
                return u_2.a;
            }
        }
        // A new callback is registered for every matching message.
        FeedbackSdk.Companion.getInstance().getController().observe(new CountCallback());
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        FeedbackSdk.Companion.getInstance().getPrefs().saveToken(token);
    }
}
