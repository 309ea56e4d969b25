/*
 * Stand-in for TAndroidLame's com.naman14.androidlame.LameBuilder (not served here): collects the
 * MP3 encoder settings and builds an AndroidLame. Only the members the app calls are here.
 */
package com.naman14.androidlame;

public class LameBuilder {

    public enum Mode {
        STEREO, JSTEREO, MONO, DEFAULT
    }

    int inSampleRate = 44100;
    int outSampleRate = 0;
    int outChannels = 2;
    int outBitrate = 128;
    Mode mode = Mode.DEFAULT;

    public LameBuilder setInSampleRate(int inSampleRate) {
        this.inSampleRate = inSampleRate;
        return this;
    }

    /**
     * 0 keeps the input rate.
     */
    public LameBuilder setOutSampleRate(int outSampleRate) {
        this.outSampleRate = outSampleRate;
        return this;
    }

    public LameBuilder setOutChannels(int outChannels) {
        this.outChannels = outChannels;
        return this;
    }

    /**
     * Constant bitrate in kbit/s.
     */
    public LameBuilder setOutBitrate(int outBitrate) {
        this.outBitrate = outBitrate;
        return this;
    }

    public LameBuilder setMode(Mode mode) {
        this.mode = mode;
        return this;
    }

    public AndroidLame build() {
        return new AndroidLame(this);
    }
}
