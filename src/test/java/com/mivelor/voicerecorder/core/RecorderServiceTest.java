/*
 * Runs RecorderService under Robolectric with a synthetic microphone and checks recording,
 * pausing, discarding, fault handling, storage and silence warnings, and recovery. Each test
 * builds the service with a start-command intent. It then lets real time pass for the recorder's
 * own thread while idling the main looper so posted ticks and callbacks run; runUntil polls a
 * condition the same way. setUp gives the records directory ample free space and installs the tone
 * as the audio source. tearDown ends any service a test left in the controller field. Results are
 * read from the file on disk, the record store, the service's static state and posted
 * notifications.
 */
package com.mivelor.voicerecorder.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.mivelor.voicerecorder.R;
import com.mivelor.voicerecorder.RecorderApp;
import com.mivelor.voicerecorder.data.model.Record;
import com.mivelor.voicerecorder.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;

import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.storage.FileStorage;
import prefs.AppPrefs;
import util.AudioUtils;

/** Recording through RecorderService with a 440 Hz tone as the microphone (ShadowAudioRecord). */
@RunWith(RobolectricTestRunner.class)
public class RecorderServiceTest {

    private Context context;
    /**
     * Set by each test that builds a service so tearDown can end it. A test that keeps its
     * controller in a local variable ends it itself.
     */
    private ServiceController<RecorderService> controller;
    /**
     * One tone per test instance; a test may change its amplitude before recording starts.
     */
    private final Tone tone = new Tone();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // About a million blocks in every count, far above the 15000 and 5000 the storage test
        // registers to provoke its warnings.
        ShadowStatFs.registerStats(FileStorage.INSTANCE.getRecordsDir(), 1 << 20, 1 << 20, 1 << 20);
        ShadowAudioRecord.setSource(tone);
    }

    @After
    public void tearDown() throws InterruptedException {
        if (controller != null) {
            end(controller);
        }
        // The audio source is static Robolectric state, so it is cleared to keep one test's source
        // from feeding the next.
        ShadowAudioRecord.clearSource();
    }

    /**
     * Robolectric never ends a service that stopped itself: end it as Android does (onDestroy saves a
     * recording still running), so its timer and recorder don't run on into the next test.
     */
    public static void end(ServiceController<RecorderService> service) throws InterruptedException {
        service.destroy();
        // Waits until the recorder has dropped its output stream, so the save done on destroy is
        // complete before returning.
        runUntil(() -> service.get().recorder.outputStream == null);
        // a tick its timer fired before the destroy (the cancel doesn't wait for it) posts within
        // a moment, and runs now, not in the next test's recording
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A 440 Hz tone at 44.1 kHz, delivered at the pace a microphone would. */
    public static class Tone implements ShadowAudioRecord.AudioRecordSource {
        public int amplitude = 8000;
        /**
         * Sample counter kept across calls, so the sine's phase continues from one buffer to the
         * next instead of restarting at zero.
         */
        private long n;

        @Override
        public int readInShortArray(short[] data, int offset, int size, boolean block) {
            // Sleeps first so samples arrive no faster than real time; for example, a 4410-sample
            // read takes 100 ms.
            pace(size);
            for (int i = 0; i < size; i++) {
                // Sample n is amplitude·sin(2π·440·n/44100). With the default amplitude of 8000
                // the values stay within ±8000, inside the 16-bit range.
                data[offset + i] = (short) (amplitude * Math.sin(2 * Math.PI * 440 * n++ / 44100));
            }
            return size;
        }

        @Override
        public int readInByteArray(byte[] data, int offset, int size, boolean block) {
            // size counts bytes, two per sample, so pacing uses size/2 samples.
            pace(size / 2);
            for (int i = 0; i + 1 < size; i += 2) {
                short s = (short) (amplitude * Math.sin(2 * Math.PI * 440 * n++ / 44100));
                // Little-endian 16-bit PCM: the low byte first, then the high byte from s >> 8.
                data[offset + i] = (byte) s;
                data[offset + i + 1] = (byte) (s >> 8);
            }
            return size;
        }
    }

    private static void pace(int samples) {
        try {
            // samples·1000/44100 ms with integer division: 441 samples wait 10 ms, and fewer than
            // 45 samples do not wait at all.
            Thread.sleep(samples * 1000L / 44100);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of swallowing it, so the calling thread's code
            // can still see the interrupt.
            Thread.currentThread().interrupt();
        }
    }

    private static Intent command(Context context, int command) {
        // Each command is a separate intent delivered through startCommand, carrying its value as
        // an int extra.
        return new Intent(context, RecorderService.class).putExtra(RecorderService.ACTION_START_COMMAND, command);
    }

    /** Lets the recorder run for a while, and the main looper with it. */
    private static void record(RecorderService service, long millis) throws InterruptedException {
        // The real sleep lets the recorder's background thread read from the tone. Idling the
        // paused main looper by the same span then runs the timer ticks that fell due.
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the recorder's thread and the main looper run until done holds (at most 5 s). */
    public static void runUntil(BooleanSupplier done) throws InterruptedException {
        // 100 rounds of 50 ms give the 5 s cap. Each round also advances the main looper by 250
        // ms, so delayed tasks up to 25 s out can fire. On timeout it just returns, leaving the
        // caller's assertion to fail.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }

    @Test
    public void mp3RecordingSavesFramesAndRecord() throws Exception {
        // create() and then startCommand with flags 0 and start id 1. Later commands reuse this
        // controller with new intents and rising start ids.
        controller = Robolectric.buildService(RecorderService.class, command(context, RecorderService.START_COMMAND)).create().startCommand(0, 1);
        RecorderService service = controller.get();
        assertEquals(RecorderController.RecorderState.RECORDING, RecorderService.getState());
        File file = RecorderService.getOutputFile();
        // The name is a date and time that AudioUtils.parseDate reads back at the end of this
        // test.
        assertTrue(file.getName().matches("\\d{4}_\\d{2}_\\d{2}_\\d{2}_\\d{2}_\\d{2}\\.mp3"));
        record(service, 1500);
        // 1500 ms recorded but only 1000 ms required leaves slack for the time the recorder takes
        // to start.
        assertTrue(RecorderService.getElapsedMillis() >= 1000);

        // pause/resume keeps one file
        controller.withIntent(command(context, RecorderService.PAUSE_COMMAND)).startCommand(0, 2);
        // The 300 ms between pause and resume lies outside both recorded spans. 1500 + 600 ms
        // recorded still clears the 1500 ms duration check.
        Thread.sleep(300);
        controller.withIntent(command(context, RecorderService.RESUME_COMMAND)).startCommand(0, 3);
        record(service, 600);
        controller.withIntent(command(context, RecorderService.STOP_COMMAND)).startCommand(0, 4);
        runUntil(() -> shadowOf(service).isStoppedBySelf());

        assertEquals(RecorderController.RecorderState.IDLE, RecorderService.getState());
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(file)) {
            assertEquals(2, in.read(head));
        }
        // 0xFF followed by a byte with its top three bits set is the MPEG audio frame sync, so the
        // file starts with a frame rather than a tag.
        assertEquals(0xff, head[0] & 0xff);
        assertEquals(0xe0, head[1] & 0xe0);
        long duration = AudioUtils.getMp3Duration(file, context);
        assertTrue("duration " + duration, duration > 1500);
        Record record = RecorderApp.getDataStores().getRecordStore().findByPath(file.getAbsolutePath());
        assertNotNull(record);
        // The stored row must match the finished file: its size, the duration read from the mp3,
        // and the timestamp parsed from the name.
        assertEquals(file.length(), record.getSize());
        assertEquals(duration, record.getDuration());
        assertEquals(AudioUtils.parseDate(file.getName().replace(".mp3", "")), record.getTimestamp());
    }

    @Test
    public void discardWhilePausedLeavesNoFileAndNoRow() throws Exception {
        controller = Robolectric.buildService(RecorderService.class, command(context, RecorderService.START_COMMAND)).create().startCommand(0, 1);
        RecorderService service = controller.get();
        File file = RecorderService.getOutputFile();
        record(service, 600);
        controller.withIntent(command(context, RecorderService.PAUSE_COMMAND)).startCommand(0, 2);
        // The short wait lets the pause reach the recorder thread before the discard arrives, so
        // the discard is taken from the paused state.
        Thread.sleep(300);
        controller.withIntent(command(context, RecorderService.DISCARD_COMMAND)).startCommand(0, 3);
        runUntil(() -> !file.exists());

        assertFalse(file.exists());
        assertEquals(null, RecorderApp.getDataStores().getRecordStore().findByPath(file.getAbsolutePath()));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void theNotificationPausesResumesAndDiscards() throws Exception {
        controller = Robolectric.buildService(RecorderService.class, command(context, RecorderService.START_COMMAND)).create().startCommand(0, 1);
        RecorderService service = controller.get();
        File file = RecorderService.getOutputFile();
        record(service, 600);
        // Robolectric delivers broadcasts on the main looper, so idle() is needed before the state
        // changes.
        context.sendBroadcast(new Intent("voice_recorder_notification_toggle"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RecorderController.RecorderState.PAUSED, RecorderService.getState());
        // each tap a second after the last (the receiver drops taps within 600 ms by the wall clock)
        RecorderApp.instance.lastCheckTime -= 1000;
        context.sendBroadcast(new Intent("voice_recorder_notification_toggle"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RecorderController.RecorderState.RECORDING, RecorderService.getState());
        RecorderApp.instance.lastCheckTime -= 1000;
        context.sendBroadcast(new Intent("voice_recorder_notification_discard"));
        runUntil(() -> !file.exists());

        assertFalse(file.exists());
        assertEquals(null, RecorderApp.getDataStores().getRecordStore().findByPath(file.getAbsolutePath()));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void m4aRecordingRunsThroughAacRecorder() throws Exception {
        // Set before the service is built, so the start command takes the AAC path that the
        // assertions below check.
        AppPrefs.INSTANCE.setAudioFormat("m4a");
        // the platform's AAC encoder stand-in copies PCM through; the muxer stand-in writes the samples
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC,
                new ShadowMediaCodec.CodecConfig(1 << 16, 1 << 16, (in, out) -> out.put(in)));
        controller = Robolectric.buildService(RecorderService.class, command(context, RecorderService.START_COMMAND)).create().startCommand(0, 1);
        RecorderService service = controller.get();
        File file = RecorderService.getOutputFile();
        assertTrue(file.getName().endsWith(".m4a"));
        assertTrue(service.recorder instanceof recording.AacRecorder);
        // Registering the duration for this path before the stop makes the saved record's duration
        // exactly 1200.
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "1200");
        record(service, 1200);
        controller.withIntent(command(context, RecorderService.STOP_COMMAND)).startCommand(0, 2);
        runUntil(() -> shadowOf(service).isStoppedBySelf());

        assertTrue(file.length() > 0);
        Record record = RecorderApp.getDataStores().getRecordStore().findByPath(file.getAbsolutePath());
        assertNotNull(record);
        assertEquals(1200, record.getDuration());
        assertEquals(file.length(), record.getSize());
    }

    @Test
    public void theBoosterRaisesEach16BitSampleOfAnM4aRecording() throws Exception {
        AppPrefs.INSTANCE.setAudioFormat("m4a");
        AppPrefs.INSTANCE.setUseVolumeBooster(true);
        // 12000·√10 ≈ 37947, above Short.MAX_VALUE (32767), so the boosted peaks are clamped and
        // the test covers both scaled and clamped samples.
        tone.amplitude = 12000;
        ByteArrayOutputStream encoded = new ByteArrayOutputStream();
        // The encoder callback copies every PCM buffer it receives into encoded, so the test sees
        // exactly the bytes after the booster.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(1 << 16, 1 << 16, (in, out) -> {
            byte[] pcm = new byte[in.remaining()];
            in.get(pcm);
            encoded.write(pcm, 0, pcm.length);
            out.put(pcm);
        }));
        controller = Robolectric.buildService(RecorderService.class, command(context, RecorderService.START_COMMAND)).create().startCommand(0, 1);
        record(controller.get(), 300);

        // √10 times the tone, clamped to the 16-bit range at its peaks
        byte[] pcm = encoded.toByteArray();
        assertTrue(pcm.length > 1000);
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            // Byte i holds sample i/2, recomputed with Tone's own formula from its sample 0.
            short sample = (short) (tone.amplitude * Math.sin(2 * Math.PI * 440 * (long) (i / 2) / 44100));
            // For example, a raw 5000 becomes (int)(5000·3.1623) = 15811, while a raw 12000 gives
            // 37947, which is clamped to 32767.
            int boosted = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, (int) (sample * Math.sqrt(10))));
            // Decoded little-endian; the delta of 1 tolerates rounding differences between the two
            // computations.
            assertEquals("sample " + i / 2, boosted, (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8)), 1);
        }
    }

    @Test
    public void aStartWhileRecordingKeepsItsFileAndMakesNoOther() throws Exception {
        controller = Robolectric.buildService(RecorderService.class, command(context, RecorderService.START_COMMAND)).create().startCommand(0, 1);
        File file = RecorderService.getOutputFile();
        // a second later, when a new name would differ
        record(controller.get(), 1100);
        controller.withIntent(command(context, RecorderService.START_COMMAND)).startCommand(0, 2);
        assertEquals(file, RecorderService.getOutputFile());
        // Counting every file in the directory, not just names with the new time, catches a second
        // file under any name.
        assertEquals(1, file.getParentFile().listFiles().length);
    }

    @Test
    public void aCommandWhileIdleEndsTheServiceAndItsNotification() {
        // isForegroundStopped shows the service left the foreground and dropped its notification;
        // isStoppedBySelf shows it called stopSelf.
        ServiceController<RecorderService> idle = Robolectric.buildService(RecorderService.class, command(context, RecorderService.STOP_COMMAND)).create().startCommand(0, 1);
        assertTrue(shadowOf(idle.get()).isForegroundStopped());
        assertTrue(shadowOf(idle.get()).isStoppedBySelf());
        // This controller is local, not the field, so tearDown will not end it; destroy() runs
        // onDestroy here instead.
        idle.destroy();
    }

    @Test
    public void aRecoveredRecordingKeepsItsSampleRate() throws Exception {
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(1 << 16, 1 << 16, (in, out) -> out.put(in)));
        // A name in the timestamped pattern, with 4000 zero bytes so the file has content to
        // resume into.
        File sample = new File(FileStorage.INSTANCE.getRecordsDir(), "2026_01_02_03_04_05.m4a");
        Files.write(sample.toPath(), new byte[4000]);
        // recorded at 16 kHz; the setting has since gone to 44.1 kHz
        AppPrefs.INSTANCE.setSampleFilename(sample.getName());
        AppPrefs.INSTANCE.setCachedSampleRate(16000);
        AppPrefs.INSTANCE.setSampleRate(44100);
        // Only created here, so no start command has run before the direct onStartCommand call
        // below.
        controller = Robolectric.buildService(RecorderService.class).create();
        // the system restarts the sticky service with no intent
        controller.get().onStartCommand(null, 0, 1);
        assertEquals(RecorderController.RecorderState.RECORDING, RecorderService.getState());
        // Resuming into the existing file must keep that file's rate; 44.1 kHz data appended to 16
        // kHz audio would change its pitch and length.
        assertEquals(16000, controller.get().recorder.sampleRate);
    }

    /** A microphone that fails under the recorder. */
    public static final ShadowAudioRecord.AudioRecordSource FAILING = new ShadowAudioRecord.AudioRecordSource() {
        @Override
        public int readInShortArray(short[] data, int offset, int size, boolean block) {
            // The exception is thrown on the recorder's reading thread, and the test below expects
            // the recording to end with its resources released.
            throw new IllegalStateException("microphone lost");
        }

        @Override
        public int readInByteArray(byte[] data, int offset, int size, boolean block) {
            throw new IllegalStateException("microphone lost");
        }
    };

    @Test
    public void aRecorderFaultEndsTheRecordingWithEverythingReleased() throws Exception {
        ShadowAudioRecord.setSource(FAILING);
        // An AAC encoder is registered so that the m4a pass gets past encoder setup and reaches
        // the failing read.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(1 << 16, 1 << 16, (in, out) -> out.put(in)));
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        // Both formats run against the same failing source. Each pass ends its service before the
        // next reuses the controller field.
        for (String format : new String[] {"mp3", "m4a"}) {
            AppPrefs.INSTANCE.setAudioFormat(format);
            controller = Robolectric.buildService(RecorderService.class, command(context, RecorderService.START_COMMAND)).create().startCommand(0, 1);
            RecorderService service = controller.get();
            runUntil(() -> shadowOf(service).isStoppedBySelf());

            assertEquals(RecorderController.RecorderState.IDLE, RecorderService.getState());
            // The error notification uses id 120, and its title tells which fault ended the
            // recording.
            assertEquals(context.getString(R.string.error_recorder_init),
                    shadowOf(notifications).getNotification(120).extras.getString(Notification.EXTRA_TITLE));
            // Release is checked through nulled fields: the AudioRecord for both formats and the
            // encoder for the AAC recorder.
            assertEquals(null, service.recorder.audioRecord);
            if (service.recorder instanceof recording.AacRecorder) {
                assertEquals(null, ((recording.AacRecorder) service.recorder).encoder);
            }
            end(controller);
        }

        // a write that fails (full storage) ends an mp3 recording as a storage fault
        ShadowAudioRecord.setSource(tone);
        AppPrefs.INSTANCE.setAudioFormat("mp3");
        controller = Robolectric.buildService(RecorderService.class, command(context, RecorderService.START_COMMAND)).create().startCommand(0, 1);
        RecorderService service = controller.get();
        record(service, 300);
        // Closing the output stream under the recorder makes its next write fail as a full disk
        // would.
        service.recorder.outputStream.close();
        runUntil(() -> shadowOf(service).isStoppedBySelf());
        assertEquals(RecorderController.RecorderState.IDLE, RecorderService.getState());
        assertEquals(context.getString(R.string.error_storage_access),
                shadowOf(notifications).getNotification(120).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void theStorageMonitorWarnsUnderThreeHoursLeftAndStopsUnderHalfAnHour() throws Exception {
        controller = Robolectric.buildService(RecorderService.class, command(context, RecorderService.START_COMMAND)).create().startCommand(0, 1);
        RecorderService service = controller.get();
        File file = RecorderService.getOutputFile();
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        // 15000 blocks of 4 KiB hold about an hour at 128 kbit/s
        ShadowStatFs.registerStats(FileStorage.INSTANCE.getRecordsDir(), 15000, 15000, 15000);
        // 15000 × 4096 = 61,440,000 bytes, and at 16,000 bytes/s that is 3840 s, 64 minutes. That
        // is under three hours but over half an hour, so the service warns and keeps recording.
        runUntil(() -> shadowOf(notifications).getNotification(119) != null);
        assertEquals(RecorderController.RecorderState.RECORDING, RecorderService.getState());
        assertEquals(context.getString(R.string.warning_low_storage),
                shadowOf(notifications).getNotification(119).extras.getString(Notification.EXTRA_TITLE));

        // 5000 blocks: about 20 minutes
        ShadowStatFs.registerStats(FileStorage.INSTANCE.getRecordsDir(), 5000, 5000, 5000);
        runUntil(() -> RecorderService.getState() == RecorderController.RecorderState.IDLE);
        assertEquals(RecorderController.RecorderState.IDLE, RecorderService.getState());
        assertEquals(context.getString(R.string.warning_no_storage),
                shadowOf(notifications).getNotification(119).extras.getString(Notification.EXTRA_TITLE));
        // The stop still saves what was recorded, so a record row exists for the file once the
        // service has ended itself.
        runUntil(() -> shadowOf(service).isStoppedBySelf());
        assertNotNull(RecorderApp.getDataStores().getRecordStore().findByPath(file.getAbsolutePath()));
    }

    @Test
    public void aSilentMicrophoneWarnsOnceThatItIsOccupied() throws Exception {
        // This source returns full reads at microphone pace but writes no samples into the buffer.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean block) {
                pace(size);
                return size;
            }
        });
        controller = Robolectric.buildService(RecorderService.class, command(context, RecorderService.START_COMMAND)).create().startCommand(0, 1);
        RecorderService service = controller.get();
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        record(service, 300);
        // After only 300 ms the 5-second silence limit has not passed, so no warning is posted
        // yet.
        assertEquals(null, shadowOf(notifications).getNotification(119));

        // the last sound was heard more than 5 s ago
        service.recorder.lastActiveTimeMillis -= 5500;
        runUntil(() -> shadowOf(notifications).getNotification(119) != null);
        assertEquals(context.getString(R.string.warning_mic_occupied),
                shadowOf(notifications).getNotification(119).extras.getString(Notification.EXTRA_TITLE));
        // the further silent buffers raise it no more
        notifications.cancel(119);
        record(service, 500);
        assertEquals(null, shadowOf(notifications).getNotification(119));
    }

    @Test
    public void theAppStartImportsAnInterruptedRecordingAndOrphanFiles() throws Exception {
        File dir = FileStorage.INSTANCE.getRecordsDir();
        File sample = new File(dir, "2026_01_02_03_04_05.m4a");
        File orphan = new File(dir, "Lecture.m4a");
        // One byte each; the content does not matter, since the durations come from registered
        // metadata.
        Files.write(sample.toPath(), new byte[] {1});
        Files.write(orphan.toPath(), new byte[] {1});
        // the service had saved the sample's name and was killed before it could clear it
        AppPrefs.INSTANCE.setSampleFilename(sample.getName());
        File recovered = new File(dir, "2026_01_02_03_04_05_recovered.m4a");
        // Durations are keyed by file URI strings. The 5000 goes under the _recovered name, which
        // the interrupted sample's record is expected to carry.
        ShadowMediaMetadataRetriever.addMetadata(Uri.fromFile(recovered).toString(), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        ShadowMediaMetadataRetriever.addMetadata(Uri.fromFile(orphan).toString(), MediaMetadataRetriever.METADATA_KEY_DURATION, "7000");

        org.robolectric.android.controller.ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits for the orphan's row, then takes the activity through its lifecycle to destroyed
        // so it does not outlast the test.
        runUntil(() -> RecorderApp.getDataStores().getRecordStore().findByPath(orphan.getAbsolutePath()) != null);
        main.pause().stop().destroy();

        assertFalse(sample.exists());
        Record record = RecorderApp.getDataStores().getRecordStore().findByPath(recovered.getAbsolutePath());
        assertEquals(5000, record.getDuration());
        assertEquals(AudioUtils.parseDate("2026_01_02_03_04_05"), record.getTimestamp());
        // The saved sample name is replaced by the literal invalid_sample_file rather than left
        // pointing at the moved file.
        assertEquals("invalid_sample_file", AppPrefs.INSTANCE.getSampleFilename());
        assertEquals(7000, RecorderApp.getDataStores().getRecordStore().findByPath(orphan.getAbsolutePath()).getDuration());
    }
}
