/*
 * Decodes an audio file's first audio track into one in-memory buffer of interleaved 16-bit
 * samples and keeps the sample rate and channel count. decode feeds the extractor's samples into a
 * MediaCodec decoder. It copies every output buffer into a byte stream and wraps the bytes as
 * little-endian shorts. The frame count is derived once, in the constructor, and the duration is
 * computed from it.
 */
package audio;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/**
 * A whole audio file decoded to interleaved 16-bit PCM, as the editor and AudioPlayer use it.
 */
public class DecodedAudio {

    private final ShortBuffer samples;
    private final int sampleRate;
    private final int channelCount;
    private final int frameCount;

    public DecodedAudio(ShortBuffer samples, int sampleRate, int channelCount) {
        this.samples = samples;
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        // A frame is one sample per channel: 96,000 stereo shorts give 48,000 frames.
        this.frameCount = samples.capacity() / channelCount;
    }

    /**
     * Decodes the first audio track of the file with MediaExtractor and MediaCodec.
     */
    public static DecodedAudio decode(String path) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec codec = null;
        try {
            extractor.setDataSource(path);
            MediaFormat format = null;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat trackFormat = extractor.getTrackFormat(i);
                String mime = trackFormat.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    extractor.selectTrack(i);
                    format = trackFormat;
                    break;
                }
            }
            if (format == null) {
                throw new IOException("No audio track in " + path);
            }
            // These are the track's values and are replaced if the decoder later reports a
            // different output format.
            int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            int channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);

            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            codec.start();

            ByteArrayOutputStream pcm = new ByteArrayOutputStream();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // This array is reused for every output buffer and grows only when a buffer is larger
            // than any before.
            byte[] chunk = new byte[0];
            boolean inputDone = false;
            // Input and output alternate in one loop with 10 ms timeouts, so neither side blocks
            // the other. The loop ends only when an output buffer carries the end-of-stream flag.
            while (true) {
                if (!inputDone) {
                    int inIndex = codec.dequeueInputBuffer(10000);
                    if (inIndex >= 0) {
                        ByteBuffer input = codec.getInputBuffer(inIndex);
                        int size = extractor.readSampleData(input, 0);
                        // A negative size means the extractor has no samples left, so an empty
                        // buffer flagged end-of-stream is queued and no further input is offered.
                        if (size < 0) {
                            codec.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            codec.queueInputBuffer(inIndex, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                int outIndex = codec.dequeueOutputBuffer(info, 10000);
                // Only the keys present in the new output format override the rate and channel
                // count taken from the track.
                if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat outFormat = codec.getOutputFormat();
                    if (outFormat.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
                        sampleRate = outFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    }
                    if (outFormat.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                        channelCount = outFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    }
                } else if (outIndex >= 0) {
                    ByteBuffer output = codec.getOutputBuffer(outIndex);
                    if (output != null && info.size > 0) {
                        if (chunk.length < info.size) {
                            chunk = new byte[info.size];
                        }
                        // Exactly info.size bytes starting at info.offset are valid decoded data.
                        output.position(info.offset);
                        output.get(chunk, 0, info.size);
                        pcm.write(chunk, 0, info.size);
                    }
                    // The buffer is returned to the codec even when it held no data.
                    codec.releaseOutputBuffer(outIndex, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }

            // Byte pairs are read as little-endian shorts; a trailing odd byte would not form a
            // sample.
            ShortBuffer samples = ByteBuffer.wrap(pcm.toByteArray())
                    .order(ByteOrder.LITTLE_ENDIAN)
                    .asShortBuffer();
            return new DecodedAudio(samples, sampleRate, channelCount);
        } finally {
            if (codec != null) {
                // Any exception from stop is swallowed, so codec.release and extractor.release
                // still run, including when decoding threw.
                try {
                    codec.stop();
                } catch (Exception ignored) {
                }
                codec.release();
            }
            extractor.release();
        }
    }

    public ShortBuffer getSamples() {
        return samples;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public long getDurationMs() {
        // Multiplying in long before dividing avoids int overflow, and the result truncates:
        // 480,000 frames at 48,000 Hz give 10,000 ms.
        return frameCount * 1000L / sampleRate;
    }
}
