/*
 * Push message service that reacts only to messages whose data type is "feedback_reply". For each
 * such message it registers a count observer with the feedback SDK's controller. The observer
 * posts every count on the default EventBus and shows a notification only when the count is above
 * zero. Each new push token is stored in the feedback SDK's prefs.
 */
package com.mivelor.lib.feedback.service;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.feedback.sync.FeedbackSdk;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import events.CountEvent;

import java.util.Locale;

import notification.NotificationHelper;

import org.greenrobot.eventbus.EventBus;

public final class MessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);

        // Lowercasing the constant makes only the exact lowercase value match; a missing type is
        // null and also returns early.
        if (!Intrinsics.areEqual(message.getData().get("type"), "FEEDBACK_REPLY".toLowerCase(Locale.ROOT))) {
            return;
        }

        // Adapts the controller's one-argument callback by unboxing its Number argument to an int.
        final class CountCallback extends Lambda implements Function1 {
            public CountCallback() {
                super(1);
            }

            public final void notifyCount(int count) {
                // The event is posted even for a count of 0, so subscribers also see the count
                // fall to zero.
                EventBus.getDefault().post(new CountEvent(count));
                Result.Companion resultCompanion = Result.Companion;

                // Failures while showing the notification are caught, so they never reach the
                // controller's callback.
                try {
                    if (count > 0) {
                        NotificationHelper.instance.showNotification(MessagingService.this);
                    }
                } catch (Throwable e) {
                    Result.Companion failureCompanion = Result.Companion;

                    ResultKt.createFailure(e);
                }
            }

            @Override
            public Object invoke(Object p1) {
                notifyCount(((Number) p1).intValue());
                return Unit.INSTANCE;
            }
        }
        FeedbackSdk.Companion.getInstance().getController().observe(new CountCallback());
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        FeedbackSdk.Companion.getInstance().getPrefs().saveToken(token);
    }
}
