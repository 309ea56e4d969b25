/*
 * Checks the recording helpers under Robolectric. A generated file name must be the current local
 * time to the second and parse back through parseDate, and getBitrate must give a legal MP3 rate
 * in bit/s for each common sample rate. getLevel must read 16-bit samples from toByteArray output
 * and count only the bytes it is given.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;

/** Rules the recording files live by: names, the dates read back from them, bitrates, levels. */
@RunWith(RobolectricTestRunner.class)
public class AudioUtilsTest {

    @Test
    public void fileNameIsLocalStartTimeAndParsesBack() throws Exception {
        // Rounded down to whole seconds because the name drops milliseconds; otherwise a name made
        // in this same second would parse to before this bound.
        long before = System.currentTimeMillis() / 1000 * 1000;
        String name = AudioUtils.generateFileName();
        long after = System.currentTimeMillis();

        assertTrue(name, name.matches("\\d{4}_\\d{2}_\\d{2}_\\d{2}_\\d{2}_\\d{2}"));
        // Both sides read the name in the default time zone, so parseDate has to use local time,
        // not UTC.
        assertEquals(new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US).parse(name).getTime(), AudioUtils.parseDate(name));
        long parsed = AudioUtils.parseDate(name);
        assertTrue(parsed >= before && parsed <= after);
        // a recovered sample keeps its date; anything else is not a recording name
        assertEquals(parsed, AudioUtils.parseDate(name + "_1"));
        assertEquals(-1, AudioUtils.parseDate("Interview"));
        // Month 13 and minute 61 must give -1, so parseDate may not roll bad fields over as a
        // lenient SimpleDateFormat would.
        assertEquals(-1, AudioUtils.parseDate("2024_13_40_25_61_61"));
    }

    @Test
    public void bitrateIsALegalMp3RateInBitsPerSecond() {
        int[] mpeg1 = {32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
        int[] mpeg2 = {8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
        for (int rate : new int[]{8000, 11025, 12000, 16000, 22050, 24000, 32000, 44100, 48000}) {
            int bps = AudioUtils.getBitrate(rate);
            assertEquals(0, bps % 1000);
            // Rates of 32 kHz and up take the MPEG-1 bitrate table; lower rates take the
            // MPEG-2/2.5 table, which tops out at 160 kbit/s.
            int[] legal = rate >= 32000 ? mpeg1 : mpeg2;
            assertTrue(rate + " Hz: " + bps, Arrays.stream(legal).anyMatch(k -> k * 1000 == bps));
        }
        // 16,000,000 free bytes at 44.1 kHz last 1000 s
        assertEquals(1000, 16_000_000L * 8 / AudioUtils.getBitrate(44100));
    }

    @Test
    public void levelIsZeroOnlyForSilenceAndCountsBytes() {
        short[] quiet = new short[100];
        assertEquals(0, AudioLevel.getLevel(AudioUtils.toByteArray(quiet), 200));
        short[] loud = new short[100];
        for (int i = 0; i < loud.length; i++) {
            loud[i] = (short) (i % 2 == 0 ? 1000 : -1000);
        }
        byte[] bytes = AudioUtils.toByteArray(loud);
        assertEquals(1000, AudioLevel.getLevel(bytes, bytes.length));
        // 1000 is 0x03E8, so toByteArray writes the low byte first.
        assertEquals((byte) 0xe8, bytes[0]);
        assertEquals((byte) 0x03, bytes[1]);
        // only the first length bytes count
        loud[0] = 0;
        loud[1] = 0;
        // Four bytes cover only the two zeroed samples, so the loud rest must be ignored.
        assertEquals(0, AudioLevel.getLevel(AudioUtils.toByteArray(loud), 4));
    }
}
