/*
 * Exercises how MainActivity opens the feedback conversation under Robolectric, against a stub
 * feedback server that each test starts fresh and stops afterwards. The test instance subscribes
 * to the default EventBus and appends every CountEvent's count to a list, so tests can wait for a
 * particular unread count. Each activity a test opens, MainActivity or ConversationActivity, is
 * kept in a list, and tearDown pauses, stops and destroys them before the server stops. The await
 * helper alternates main-looper time with real sleeps, because some of the work only finishes off
 * the main thread.
 */
package com.mivelor.voicerecorder.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.mivelor.lib.feedback.service.MessagingService;
import com.mivelor.lib.feedback.ui.ConversationActivity;
import com.mivelor.lib.feedback.ui.ConversationActivityTest;
import com.mivelor.voicerecorder.R;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import events.CountEvent;
import stubserver.FeedbackServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The feedback conversation as MainActivity opens it: a push launch, and the unread-reply dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityFeedbackTest {
    /**
     * Copy-on-write, because await reads this list on the test thread while onEvent appends from
     * whichever thread posted the event.
     */
    private final List<Integer> counts = new CopyOnWriteArrayList<>();
    /**
     * Every controller opened here is torn down in tearDown, so no activity outlives its test.
     */
    private final List<ActivityController<?>> opened = new CopyOnWriteArrayList<>();
    private FeedbackServer server;
    private Application app;

    @Subscribe
    public void onEvent(CountEvent event) {
        counts.add(event.getCount());
    }

    @Before
    public void setUp() throws Exception {
        server = ConversationActivityTest.serve();
        app = RuntimeEnvironment.getApplication();
        // Registering is what lets onEvent collect counts. tearDown unregisters so this instance
        // does not stay on the shared default bus into later tests.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // Activities are destroyed before the stub server stops, so none of them is still talking
        // to it when it goes away.
        for (ActivityController<?> controller : opened) controller.pause().stop().destroy();
        server.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // There are at most 500 rounds of 10 ms looper time plus a 10 ms sleep, so roughly 5 s on
        // each clock. The loop stops as soon as the condition holds.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // The condition is checked once more, so a timeout fails the test here and does not pass
        // silently.
        assertTrue(done.getAsBoolean());
    }

    private MainActivity openMain(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The conversation MainActivity asked for, opened as Android would. */
    private ConversationActivity conversationOpenedBy(MainActivity main) {
        Intent intent;
        do {
            // This drains MainActivity's started intents until it finds one for
            // ConversationActivity, so intents for other screens are skipped. It returns null when
            // the queue runs out.
            intent = shadowOf(main).getNextStartedActivity();
        } while (intent != null && !ConversationActivity.class.getName().equals(intent.getComponent().getClassName()));
        assertTrue(intent != null);
        // The activity is built from the very intent MainActivity started, so it gets whatever
        // extras MainActivity put on it.
        ActivityController<ConversationActivity> controller =
                Robolectric.buildActivity(ConversationActivity.class, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private static int rows(ConversationActivity activity) {
        // The adapter's item count serves as the number of message rows the conversation shows.
        return ((RecyclerView) activity.findViewById(R.id.conversation_feedback_recycler)).getAdapter().getItemCount();
    }

    @Test
    public void aPushLaunchOpensTheConversationWithTheWelcomeMessages() throws Exception {
        // The boolean extra marks the launch as coming from a push notification.
        MainActivity main = openMain(new Intent(app, MainActivity.class).putExtra("extra_arg_from_push", true));
        ConversationActivity conversation = conversationOpenedBy(main);
        await(() -> rows(conversation) == 2);
    }

    @Test
    public void aPushedReplyRaisesTheUnreadDialogWhoseActionOpensTheReply() throws Exception {
        MainActivity main = openMain(new Intent(app, MainActivity.class));
        // The first count must be exactly 0 and must arrive once before the reply is posted, and
        // no dialog may be showing yet.
        await(() -> counts.equals(List.of(0)));
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        // The server gets a reply first and the push comes second, so whatever the push triggers
        // finds the reply waiting.
        server.postReply("u1", "fixed in the next version");
        // The push goes through a real MessagingService instance, as a delivered FCM message of
        // type feedback_reply would.
        Robolectric.buildService(MessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(Map.of("type", "feedback_reply")));
        await(() -> counts.contains(1) && ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.confirm_positive).performClick();
        // Gives the click's delayed work 400 ms of looper time before the test looks for the
        // started conversation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        ConversationActivity conversation = conversationOpenedBy(main);
        // Three rows are the two welcome messages plus the pushed reply.
        await(() -> rows(conversation) == 3);
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void aSecondUnreadCountReplacesTheOpenDialog() throws Exception {
        openMain(new Intent(app, MainActivity.class));
        await(() -> counts.equals(List.of(0)));
        // Nothing idles between these posts, so the test expects each count to be handled by the
        // time post returns.
        EventBus.getDefault().post(new CountEvent(1));
        Dialog first = ShadowDialog.getLatestDialog();
        EventBus.getDefault().post(new CountEvent(2));
        // A count of 2 arriving while the first dialog is open must close that dialog.
        assertTrue(!first.isShowing());
        EventBus.getDefault().post(new CountEvent(0));
        // A count of 0 leaves the most recent dialog closed as well.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }
}
