package audio;

/**
 * Encoder bitrate, in bits per second, for a recording sample rate. Each value divided by 1000
 * is a bitrate MP3 allows at that rate (MPEG-1 from 32 kHz, MPEG-2 from 16 kHz, MPEG-2.5 below),
 * and none is 0, since callers divide by it.
 */
public final class Bitrates {

    private Bitrates() {
    }

    public static int getBitrate(int sampleRate) {
        if (sampleRate >= 32000) {
            return 128000;
        }
        if (sampleRate >= 16000) {
            return 64000;
        }
        return 32000;
    }
}
