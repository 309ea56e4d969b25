package util;

/**
 * Loudness of 16-bit little-endian mono PCM.
 */
public final class AudioLevel {

    private AudioLevel() {
    }

    /**
     * Root mean square of the samples in data[0, length), from 0 (silence) to 32767 (full
     * scale), rounded down.
     */
    public static int getLevel(byte[] data, int length) {
        int count = Math.min(length, data.length) / 2;
        if (count <= 0) {
            return 0;
        }
        double sum = 0;
        for (int i = 0; i < count; i++) {
            int sample = (short) ((data[2 * i] & 0xff) | (data[2 * i + 1] << 8));
            sum += (double) sample * sample;
        }
        return (int) Math.min(Math.sqrt(sum / count), Short.MAX_VALUE);
    }
}
