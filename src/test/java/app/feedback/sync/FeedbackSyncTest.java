/*
 * Exercises the feedback SDK under Robolectric against a local FeedbackServer. The server's URL
 * and the user id "u1" are written into the library's preferences before FeedbackSdk.getInstance()
 * is taken. Work that finishes on other threads or on the main looper is waited for by polling:
 * await idles the main looper and sleeps until a condition holds, and local() reads the stored
 * messages through the controller's callback the same way. The test instance subscribes to
 * EventBus for CountEvent, so counts gathers each count posted between registration in setUp and
 * unregistration in tearDown. Store tests skip the controller and drive LocalFeedbackStore's
 * suspending methods through run.
 */
package app.feedback.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;


import com.mivelor.lib.feedback.data.Feedback;
import com.mivelor.lib.feedback.data.Source;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import events.CountEvent;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import repository.LocalFeedbackStore;
import stubserver.FeedbackServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeedbackSyncTest {
    private FeedbackServer server;
    private FeedbackSdk sdk;
    /**
     * Filled by onCount and read inside await conditions; JUnit builds a new test instance for
     * each test, so it starts empty every time.
     */
    public final List<Integer> counts = new ArrayList<>();

    /**
     * Found by EventBus through the annotation once setUp has called register(this); each event
     * appends its count, so a test can wait for a value to appear, e.g. 1 after one reply has been
     * pulled.
     */
    @Subscribe
    public void onCount(CountEvent event) {
        counts.add(event.getCount());
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 is passed here, and the real address is read back from server.url() for the
        // preferences below.
        server = FeedbackServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the values are stored before the SDK is obtained on
        // the next line; every messagesOf("u1") check in the tests depends on this user id.
        app.getSharedPreferences("lib_feedback_preferences", 0).edit()
                .putString("server_url", server.url()).putString("user_id", "u1").commit();
        sdk = FeedbackSdk.getInstance();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    /**
     * Polls at most 500 times with 10 ms sleeps, about five seconds, idling the main looper each
     * round so posted callbacks run; a condition already true skips the loop, and the final
     * assertTrue fails the test if it never held.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The controller hands its result to a callback; the AtomicReference carries the array back to
     * this thread, with null meaning not delivered yet, and the returned list is a fixed-size view
     * over that array.
     */
    private List<Feedback> local() throws InterruptedException {
        AtomicReference<Feedback[]> result = new AtomicReference<>();
        sdk.getController().loadFeedbacks(data -> {
            result.set(data);
            return Unit.INSTANCE;
        });
        await(() -> result.get() != null);
        return Arrays.asList(result.get());
    }

    /** Runs one suspending call of the store to its end on the calling thread. */
    @SuppressWarnings("unchecked")
    private static <T> T run(Function1<Continuation<Object>, Object> call) throws InterruptedException {
        // runBlocking supplies the continuation that the suspending store method needs, and the
        // result is cast unchecked to T, so a wrong type only fails where the caller uses the
        // value.
        return (T) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> call.invoke((Continuation<Object>) c));
    }

    private static Feedback user(String content, long time) {
        // The time serves both as the Date and as the long field; 0 and null fill the first two
        // fields and false both flags.
        return new Feedback(0, null, Source.USER, content, "", new Date(time), time, false, false);
    }

    @Test
    public void savesRacingRewritesOfTheStoreAreAllKept() throws Exception {
        // Interleaves 40 saves with 40 markSystemFeedbacksRead calls on four threads, then counts
        // USER messages; all 40 must be present, so no save may be lost to a concurrent call.
        LocalFeedbackStore store = new LocalFeedbackStore(RuntimeEnvironment.getApplication());
        ExecutorService pool = Executors.newFixedThreadPool(4);
        List<Future<?>> jobs = new ArrayList<>();
        for (int i = 0; i < 40; i++) {
            Feedback feedback = user("m" + i, i);
            jobs.add(pool.submit(() -> run(c -> store.save(feedback, c))));
            jobs.add(pool.submit(() -> run(c -> store.markSystemFeedbacksRead(c))));
        }
        // Future.get() rethrows a job's exception wrapped in ExecutionException, so any failing
        // store call fails the test here.
        for (Future<?> job : jobs) job.get();
        pool.shutdown();
        List<Feedback> stored = run(c -> store.getSortedFeedbacks(c));
        assertEquals(40, stored.stream().filter(f -> f.getSource() == Source.USER).count());
    }

    @Test
    public void aMessageTheFileCannotTakeIsNeitherSentNorReportedDone() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "feedback/lib_feedback_db");
        // The assert needs the store file to exist already; it is replaced by a directory of the
        // same name so that writing to it fails.
        assertTrue(file.delete() && file.mkdir());
        boolean[] done = {false};
        Throwable[] crash = {null};
        Thread.UncaughtExceptionHandler android = Thread.currentThread().getUncaughtExceptionHandler();
        // The handler is swapped so an exception escaping onto this thread is recorded in crash
        // instead of ending the run; the earlier handler is put back before the assertions.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        sdk.getController().submitFeedback(user("lost", 1), true, () -> {
            done[0] = true;
            return Unit.INSTANCE;
        });
        // A fixed half second of idling instead of await, because the expected outcome is that
        // done never turns true.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Thread.currentThread().setUncaughtExceptionHandler(android);
        assertNull(crash[0]);
        assertFalse(done[0]);
        assertTrue(server.messagesOf("u1").isEmpty());
    }

    @Test
    public void anEditReplacesOnlyItsOwnMessage() throws Exception {
        // Both messages share time 5 and differ only in content, so something other than the time
        // has to pick out the message the edit replaces.
        Feedback first = new Feedback(0, null, Source.SYSTEM, "first", null, new Date(5), 5, true, true);
        Feedback second = new Feedback(0, null, Source.SYSTEM, "second", null, new Date(5), 5, true, true);
        sdk.getController().insertFeedback(first, () -> Unit.INSTANCE);
        sdk.getController().insertFeedback(second, () -> Unit.INSTANCE);
        // The inserts give the passed objects their client ids; the clone of first is transferred
        // only after both ids are set, and second must still be stored afterwards.
        await(() -> first.getClientId() != null && second.getClientId() != null);
        Feedback edited = first.clone();
        edited.setContent("edited");
        sdk.getController().transferFeedback(first, edited);
        assertTrue(local().stream().anyMatch(f -> f.getContent().equals("second")));
    }

    @Test
    public void aNewStoreHoldsTheTwoWelcomeMessages() throws Exception {
        // A new store fills itself with two messages without any call from the test;
        // InterruptedException maps to false because a BooleanSupplier cannot throw it.
        await(() -> {
            try {
                return local().size() == 2;
            } catch (InterruptedException e) {
                return false;
            }
        });
        for (Feedback feedback : local()) {
            assertEquals(Source.SYSTEM, feedback.getSource());
            assertTrue(feedback.getRead());
        }
    }

    @Test
    public void aSentTextReachesTheServerAndIsMarkedSynced() throws Exception {
        // After the done callback the server holds the text, and the local USER copy must carry
        // the server's message id as its remote id and have its sync flag set.
        long now = System.currentTimeMillis();
        Feedback feedback = new Feedback(0, null, Source.USER, "hello", "", new Date(now), now, false, false);
        boolean[] done = {false};
        sdk.getController().submitFeedback(feedback, true, () -> {
            done[0] = true;
            return Unit.INSTANCE;
        });
        await(() -> done[0]);

        assertEquals("hello", server.messagesOf("u1").get(0).content);
        Feedback stored = local().stream().filter(f -> f.getSource() == Source.USER).findFirst().get();
        assertEquals(server.messagesOf("u1").get(0).id, stored.getRemoteId());
        assertTrue(stored.getSync());
    }

    @Test
    public void aReplyRaisesTheUnreadCountAndSyncMarksItRead() throws Exception {
        // The reply is pulled by refresh, which must post a count of 1 and store the reply unread;
        // sync then has to mark it read on the server and leave every local message read.
        server.postReply("u1", "we fixed it");
        sdk.refresh();
        await(() -> counts.contains(1));
        assertTrue(local().stream().anyMatch(f -> f.getContent().equals("we fixed it") && !f.getRead()));

        sdk.getController().sync();
        await(() -> server.messagesOf("u1").get(0).read);
        await(() -> {
            try {
                return local().stream().allMatch(Feedback::getRead);
            } catch (InterruptedException e) {
                return false;
            }
        });
    }
}
