/*
 * UI tests of ConversationActivity against a local FeedbackServer. They cover the opening welcome
 * rows, sending text and an image, collapsing the input field, rebinding recycled rows and a reply
 * announced by a push message. serve() writes the server URL and user id into the library's
 * preferences, then waits until the store holds two messages, so every test starts from a known
 * two-row conversation. open() starts the activity with the dark theme and resumes it. Waits go
 * through await, which idles the main looper and sleeps until a condition holds or fails the test
 * after about five seconds.
 */
package com.mivelor.lib.feedback.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;

import com.mivelor.lib.feedback.data.Feedback;
import com.mivelor.lib.feedback.data.Source;
import com.mivelor.lib.feedback.service.MessagingService;
import com.mivelor.voicerecorder.R;

import java.io.File;
import java.time.Duration;
import java.util.Date;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.feedback.sync.FeedbackSdk;
import app.feedback.sync.ImageUploader;
import app.util.Theme;
import kotlin.Unit;
import util.ImageUtils;
import stubserver.FeedbackServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConversationActivityTest {
    private FeedbackServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = serve();
        app = RuntimeEnvironment.getApplication();
    }

    /** A stand-in feedback server the app's setting points at, with the welcome messages stored as at a real start. */
    public static FeedbackServer serve() throws Exception {
        FeedbackServer server = FeedbackServer.start(0);
        RuntimeEnvironment.getApplication().getSharedPreferences("lib_feedback_preferences", 0).edit()
                .putString("server_url", server.url()).putString("user_id", "u1").commit();
        // loadFeedbacks is called again on each poll round and stored keeps the last length
        // reported; the condition is read right after the call, so a callback that arrives later
        // is seen on the next round.
        int[] stored = {0};
        await(() -> {
            FeedbackSdk.getInstance().getController().loadFeedbacks(data -> {
                stored[0] = data.length;
                return Unit.INSTANCE;
            });
            return stored[0] == 2;
        });
        return server;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private ConversationActivity open() {
        Intent intent = new Intent(app, ConversationActivity.class).putExtra("extra_arg_theme", Theme.DARK);
        return Robolectric.buildActivity(ConversationActivity.class, intent).setup().resume().get();
    }

    private static int rows(ConversationActivity activity) {
        // Counts adapter items: the two welcome messages give 2, and each sent message adds one.
        return ((RecyclerView) activity.findViewById(R.id.conversation_feedback_recycler)).getAdapter().getItemCount();
    }

    @Test
    public void theConversationOpensWithTheWelcomeMessagesAndSendsText() throws Exception {
        ConversationActivity activity = open();
        await(() -> rows(activity) == 2);

        // Sending with an empty field must show the empty-input toast; idleFor lets the delayed
        // work run before the toast is read.
        activity.findViewById(R.id.idle_send).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(app.getString(R.string.feedback_input_empty), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.input_text)).setText("the export fails");
        activity.findViewById(R.id.input_send).performClick();
        await(() -> !server.messagesOf("u1").isEmpty() && rows(activity) == 3);
        assertEquals("the export fails", server.messagesOf("u1").get(0).content);
    }

    @Test
    public void anAttachedImageIsUploadedAndShownAsAnImage() throws Exception {
        ConversationActivity activity = open();
        await(() -> rows(activity) == 2);
        File file = new File(app.getFilesDir(), "shot.webp");
        // A 40 × 30 bitmap saved as WebP; after sendFile the server's message must be a URL under
        // the storage URL with non-empty stored bytes, and row 2, after the welcome rows, must
        // show its image view.
        ImageUtils.INSTANCE.saveWebp(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), file);

        activity.sendFile(file);
        await(() -> server.messagesOf("u1").size() == 1);
        String url = server.messagesOf("u1").get(0).content;
        assertTrue(url.startsWith(ImageUploader.INSTANCE.getStorageUrl()));
        assertTrue(server.file(url).length > 0);
        RecyclerView list = activity.findViewById(R.id.conversation_feedback_recycler);
        await(() -> {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(2);
            return row != null && row.itemView.findViewById(R.id.item_image_message).getVisibility() == View.VISIBLE;
        });
    }

    @Test
    public void anExpandedFieldShrinksWhenItCollapses() throws Exception {
        ConversationActivity activity = open();
        await(() -> rows(activity) == 2);
        EditText input = activity.findViewById(R.id.input_text);
        // Opens the input, types, expands and measures the expanded height; the listener is added
        // before the collapse click and records whether any layout pass set a height above 0 and
        // below that value.
        activity.findViewById(R.id.idle_container).performClick();
        input.setText("a");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.input_expand).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int expanded = input.getHeight();
        input.setText("ab");
        boolean[] shrank = {false};
        input.getViewTreeObserver().addOnGlobalLayoutListener(() ->
                shrank[0] |= input.getLayoutParams().height > 0 && input.getLayoutParams().height < expanded);
        activity.findViewById(R.id.input_expand).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shrank[0]);
    }

    /** Whether the view shows the 40 x 30 picture the test uploads. */
    private static boolean showsShot(ImageView view) {
        // A width of 40 tells the uploaded picture apart from any other drawable in the view.
        return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 40;
    }

    private static Feedback message(Source source, String content) {
        // A message at time 1 with both flags true.
        return new Feedback(0, null, source, content, "", new Date(1), 1, true, true);
    }

    @Test
    public void aRecycledRowShowsNothingOfTheMessageItShowedBefore() throws Exception {
        ConversationActivity activity = open();
        await(() -> rows(activity) == 2);
        File file = new File(app.getFilesDir(), "shot.webp");
        ImageUtils.INSTANCE.saveWebp(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), file);
        // The picture is uploaded directly so a real URL exists, while the missing URL sits under
        // the same storage URL without ever having been uploaded.
        String[] shot = {null};
        ImageUploader.INSTANCE.upload(file, url -> {
            shot[0] = url;
            return Unit.INSTANCE;
        });
        await(() -> shot[0] != null);
        String missing = ImageUploader.INSTANCE.getStorageUrl() + "missing.webp";
        RecyclerView list = activity.findViewById(R.id.conversation_feedback_recycler);
        // Positions 0 and 1 hold the welcome rows; the test rebinds these two holders directly
        // with messages of its own.
        ConversationActivity.MessageViewHolder row = (ConversationActivity.MessageViewHolder) list.findViewHolderForAdapterPosition(0);
        ConversationActivity.MessageViewHolder other = (ConversationActivity.MessageViewHolder) list.findViewHolderForAdapterPosition(1);

        // Once a SYSTEM image is shown, rebinding to an image that does not exist must clear it at
        // once, before any load could finish.
        row.bind(message(Source.SYSTEM, shot[0]), true);
        await(() -> showsShot(row.systemImage));
        row.bind(message(Source.SYSTEM, missing), true);
        assertFalse(showsShot(row.systemImage));

        row.bind(message(Source.USER, "hello"), true);
        row.bind(message(Source.USER, missing), true);
        // A missing image URL after a text message must hide the text view.
        assertEquals(View.GONE, row.textMessage.getVisibility());

        // The picture is still loading for the row when it is rebound to another remote image.
        row.bind(message(Source.USER, shot[0]), true);
        other.bind(message(Source.USER, shot[0]), true);
        row.bind(message(Source.USER, missing), true);
        // The other row showing the picture means the load has finished; 500 ms more lets any load
        // still pending for row land, and row must not show it.
        await(() -> showsShot(other.imageMessage));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(showsShot(row.imageMessage));
    }

    @Test
    public void aPushedReplyNotifiesAndShowsInTheConversation() throws Exception {
        ConversationActivity activity = open();
        await(() -> rows(activity) == 2);
        // The reply goes to the server first; the service is then handed a data message of type
        // feedback_reply and must add a third row, post one notification and end with the reply
        // marked read on the server.
        server.postReply("u1", "fixed in the next version");

        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(Map.of("type", "feedback_reply")));
        await(() -> rows(activity) == 3);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        await(() -> server.messagesOf("u1").get(0).read);
    }
}
