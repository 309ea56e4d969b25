package util;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import audio.Bitrates;

/**
 * Recording file names and their dates, encoder bitrates, durations of finished files and PCM
 * conversion.
 */
public final class AudioUtils {

    /**
     * Recordings are named after the local time they started; the record's timestamp is parsed
     * back from the name.
     */
    private static final String FILE_NAME_PATTERN = "yyyy_MM_dd_HH_mm_ss";

    private AudioUtils() {
    }

    public static String generateFileName() {
        return new SimpleDateFormat(FILE_NAME_PATTERN, Locale.US).format(new Date());
    }

    /**
     * Milliseconds of a name made by generateFileName (anything after the date is ignored), or
     * -1 when the name does not start with such a date.
     */
    public static long parseDate(String name) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(FILE_NAME_PATTERN, Locale.US);
            format.setLenient(false);
            return format.parse(name).getTime();
        } catch (ParseException | RuntimeException e) {
            return -1;
        }
    }

    /**
     * Bits per second.
     */
    public static int getBitrate(int sampleRate) {
        return Bitrates.getBitrate(sampleRate);
    }

    /**
     * Milliseconds, or -1 when the file cannot be read as audio. MP3 files are measured by their
     * frames, other files by the platform's metadata.
     */
    public static long getDuration(File file, Context context) {
        if ("mp3".equalsIgnoreCase(FileUtils.getExtension(file.getName()))) {
            return getMp3Duration(file, context);
        }
        if (!file.exists()) {
            return -1;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value != null ? Long.parseLong(value) : -1;
        } catch (RuntimeException e) {
            return -1;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing more to free
            }
        }
    }

    /**
     * Sums the MPEG audio frames of the file (an ID3v2 tag at the start is skipped). Milliseconds,
     * or -1 when the file cannot be read or holds no frame.
     */
    public static long getMp3Duration(File file, Context context) {
        byte[] data;
        try (InputStream in = new FileInputStream(file)) {
            data = readAll(in);
        } catch (IOException e) {
            return -1;
        }
        int pos = 0;
        if (data.length >= 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            pos = 10 + ((data[6] & 0x7f) << 21 | (data[7] & 0x7f) << 14 | (data[8] & 0x7f) << 7 | (data[9] & 0x7f));
        }
        double millis = 0;
        int frames = 0;
        while (pos + 4 <= data.length) {
            int header = (data[pos] & 0xff) << 24 | (data[pos + 1] & 0xff) << 16 | (data[pos + 2] & 0xff) << 8 | (data[pos + 3] & 0xff);
            int[] frame = Mp3Frame.parse(header);
            if (frame == null) {
                pos++;
                continue;
            }
            millis += frame[1] * 1000.0 / frame[2];
            frames++;
            pos += frame[0];
        }
        return frames == 0 ? -1 : Math.round(millis);
    }

    /**
     * 16-bit little-endian bytes of all the samples.
     */
    public static byte[] toByteArray(short[] samples) {
        byte[] bytes = new byte[samples.length * 2];
        for (int i = 0; i < samples.length; i++) {
            bytes[2 * i] = (byte) samples[i];
            bytes[2 * i + 1] = (byte) (samples[i] >> 8);
        }
        return bytes;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * MPEG audio layer III frame headers.
     */
    private static final class Mp3Frame {

        private static final int[][] BITRATES_KBPS = {
                // MPEG-1
                {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, -1},
                // MPEG-2 and 2.5
                {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160, -1},
        };
        private static final int[] SAMPLE_RATES = {44100, 48000, 32000};

        private Mp3Frame() {
        }

        /**
         * {frame length in bytes, samples in the frame, sample rate}, or null when the four bytes
         * are not a layer III frame header.
         */
        static int[] parse(int header) {
            // 11 sync bits
            if ((header & 0xffe00000) != 0xffe00000) {
                return null;
            }
            int version = (header >> 19) & 3; // 0 = 2.5, 2 = 2, 3 = 1
            int layer = (header >> 17) & 3; // 1 = layer III
            int bitrateIndex = (header >> 12) & 15;
            int rateIndex = (header >> 10) & 3;
            int padding = (header >> 9) & 1;
            if (version == 1 || layer != 1 || rateIndex == 3) {
                return null;
            }
            int kbps = BITRATES_KBPS[version == 3 ? 0 : 1][bitrateIndex];
            if (kbps <= 0) {
                return null;
            }
            int sampleRate = SAMPLE_RATES[rateIndex] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
            int samples = version == 3 ? 1152 : 576;
            int length = samples / 8 * kbps * 1000 / sampleRate + padding;
            return new int[]{length, samples, sampleRate};
        }
    }
}
