/*
 * Stand-in for TAndroidLame's com.naman14.androidlame.AndroidLame (not served here; the original
 * wraps a native LAME build). Encodes 16-bit PCM to MPEG audio layer III with jump3r
 * (de.sciss:jump3r, a pure-Java LAME), so the output is real MP3: constant bitrate, no ID3 or
 * VBR tag. Only the members the app calls are here.
 */
package com.naman14.androidlame;

import de.sciss.jump3r.mp3.BitStream;
import de.sciss.jump3r.mp3.GainAnalysis;
import de.sciss.jump3r.mp3.GetAudio;
import de.sciss.jump3r.mp3.ID3Tag;
import de.sciss.jump3r.mp3.Lame;
import de.sciss.jump3r.mp3.LameGlobalFlags;
import de.sciss.jump3r.mp3.MPEGMode;
import de.sciss.jump3r.mp3.Parse;
import de.sciss.jump3r.mp3.Presets;
import de.sciss.jump3r.mp3.Quantize;
import de.sciss.jump3r.mp3.QuantizePVT;
import de.sciss.jump3r.mp3.Reservoir;
import de.sciss.jump3r.mp3.Takehiro;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mp3.VbrMode;
import de.sciss.jump3r.mp3.Version;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;

public class AndroidLame {

    private final Lame lame = new Lame();
    private final LameGlobalFlags flags;
    private final int channels;

    AndroidLame(LameBuilder builder) {
        // jump3r's modules are wired to each other by hand, as its own encoder front end does
        GainAnalysis ga = new GainAnalysis();
        BitStream bs = new BitStream();
        Presets presets = new Presets();
        QuantizePVT qupvt = new QuantizePVT();
        Quantize qu = new Quantize();
        VBRTag vbr = new VBRTag();
        Version ver = new Version();
        ID3Tag id3 = new ID3Tag();
        Reservoir rv = new Reservoir();
        Takehiro tak = new Takehiro();
        Parse parse = new Parse();
        MPGLib mpg = new MPGLib();
        Interface intf = new Interface();
        Common common = new Common();
        lame.setModules(ga, bs, presets, qupvt, qu, vbr, ver, id3, mpg);
        bs.setModules(ga, mpg, ver, vbr);
        id3.setModules(bs, ver);
        presets.setModules(lame);
        qu.setModules(bs, rv, qupvt, tak);
        qupvt.setModules(tak, rv, lame.enc.psy);
        rv.setModules(bs);
        tak.setModules(qupvt);
        vbr.setModules(lame, bs, ver);
        new GetAudio().setModules(parse, mpg);
        parse.setModules(ver, id3, presets);
        mpg.setModules(intf, common);
        intf.setModules(vbr, common);

        channels = builder.mode == LameBuilder.Mode.MONO || builder.outChannels == 1 ? 1 : 2;
        flags = lame.lame_init();
        flags.num_channels = channels;
        flags.in_samplerate = builder.inSampleRate;
        if (builder.outSampleRate > 0) {
            flags.out_samplerate = builder.outSampleRate;
        }
        flags.mode = channels == 1 ? MPEGMode.MONO : MPEGMode.JOINT_STEREO;
        flags.VBR = VbrMode.vbr_off;
        flags.brate = builder.outBitrate;
        flags.quality = 5;
        flags.bWriteVbrTag = false;
        flags.write_id3tag_automatic = false;
        flags.findReplayGain = false;
        id3.id3tag_init(flags);
        flags.write_id3tag_automatic = false;
        if (lame.lame_init_params(flags) < 0) {
            throw new IllegalArgumentException("unsupported MP3 settings: " + builder.inSampleRate + " Hz, "
                    + builder.outBitrate + " kbit/s");
        }
    }

    /**
     * Encodes the first samples of each channel (right is ignored for mono) into mp3buf. Returns
     * the number of bytes written, which may be 0 while the encoder gathers a frame, or a negative
     * number on failure.
     */
    public int encode(short[] buffer_l, short[] buffer_r, int samples, byte[] mp3buf) {
        int[] left = new int[samples];
        int[] right = new int[samples];
        for (int i = 0; i < samples; i++) {
            left[i] = buffer_l[i] << 16;
            right[i] = (channels == 1 ? buffer_l[i] : buffer_r[i]) << 16;
        }
        return lame.lame_encode_buffer_int(flags, left, right, samples, mp3buf, 0, mp3buf.length);
    }

    /**
     * Writes the frames still buffered into mp3buf and returns their length in bytes.
     */
    public int flush(byte[] mp3buf) {
        return lame.lame_encode_flush(flags, mp3buf, 0, mp3buf.length);
    }

    public void close() {
        lame.lame_close(flags);
    }
}
