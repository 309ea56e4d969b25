package app;

import com.mivelor.voicerecorder.R;

/**
 * Playback speeds offered by the players, as a percentage of normal speed.
 */
public enum PlaybackSpeed {
    X025(25, R.string.speed_x025),
    X050(50, R.string.speed_x050),
    X075(75, R.string.speed_x075),
    X100(100, R.string.speed_x100),
    X125(125, R.string.speed_x125),
    X150(150, R.string.speed_x150),
    X200(200, R.string.speed_x200),
    X300(300, R.string.speed_x300);

    private final int percent;
    private final int label;

    PlaybackSpeed(int percent, int label) {
        this.percent = percent;
        this.label = label;
    }

    public int getPercent() {
        return percent;
    }

    /** String resource of the speed's label. */
    public int getLabel() {
        return label;
    }
}
