/*
 * Builds and posts a high-priority notification that clears itself when tapped. Its icon, title,
 * content and tap intent all come from the feedback SDK's current config. Every call uses the same
 * notification id, so a new notification replaces the previous one instead of stacking.
 */
package notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import app.feedback.sync.FeedbackSdk;

/**
 * Shows the "support replied" notification on the feedback reply channel; tapping it starts the
 * configured push intent.
 */
public final class NotificationHelper {

    public static final NotificationHelper instance = new NotificationHelper();

    public static final int NOTIFICATION_ID = 0x7eed;

    public void showNotification(Context context) {
        FeedbackSdk.Config config = FeedbackSdk.Companion.getInstance().getConfig();
        FeedbackSdk.NotificationElements elements = config.getNotification();
        // Request code 0 with FLAG_UPDATE_CURRENT makes each call refresh the extras of the same
        // PendingIntent, and FLAG_IMMUTABLE keeps its receiver from changing it.
        PendingIntent intent = PendingIntent.getActivity(context, 0, config.getIntent(),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // On Android 8 and later, posting to a channel id that hasn't been created shows nothing.
        Notification notification = new NotificationCompat.Builder(context, "channel_feedback_reply")
                .setSmallIcon(elements.getIcon())
                .setContentTitle(context.getString(elements.getTitle()))
                .setContentText(context.getString(elements.getContent()))
                .setContentIntent(intent)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .build();
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (manager != null)
            manager.notify(NOTIFICATION_ID, notification);
    }
}
