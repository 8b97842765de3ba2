/*
 * Chooses the audio back-end from Settings and decodes the string sounds with JOrbis. oggDecode
 * works in three stages. It feeds every byte to the Ogg sync state, reads the three Vorbis header
 * packets, then decodes the audio packets, averaging the channels and resampling by repeating or
 * skipping samples.
 */
package com.melnera.Solo;

import android.content.Context;

import com.jcraft.jogg.Packet;
import com.jcraft.jogg.Page;
import com.jcraft.jogg.StreamState;
import com.jcraft.jogg.SyncState;
import com.jcraft.jorbis.Block;
import com.jcraft.jorbis.Comment;
import com.jcraft.jorbis.DspState;
import com.jcraft.jorbis.Info;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Chooses the audio back-end and decodes the Ogg Vorbis string sounds.
 */
final class GuitarAudio {
    static final int SAMPLE_RATE = 16000;
    static final GuitarAudio instance = new GuitarAudio();

    private GuitarAudio() {
    }

    /**
     * The SoundPool player, or with the AudioProcessing setting the AudioTrack player that plays
     * decoded PCM.
     */
    static SoundBank createAudioPlayer(Context context) {
        if (Settings.instance.audioProcessing) {
            return new PcmAudioPlayer(instance, context);
        }
        return new LegacyAudioPlayer(instance, context);
    }

    /**
     * Decodes the first length bytes of an Ogg Vorbis file to 16 kHz mono 16-bit little-endian
     * PCM: channels are mixed down and other sample rates resampled.
     */
    static byte[] oggDecode(byte[] data, int length) throws IOException {
        SyncState sync = new SyncState();
        StreamState stream = new StreamState();
        Page page = new Page();
        Packet packet = new Packet();
        Info info = new Info();
        Comment comment = new Comment();
        sync.init();
        // All input goes into the sync buffer at once, so every page is available without further
        // reads. length must not exceed data.length.
        int offset = sync.buffer(length);
        System.arraycopy(data, 0, sync.data, offset, length);
        sync.wrote(length);

        // Any result but 1 means the data does not start with a complete Ogg page.
        if (sync.pageout(page) != 1) {
            throw new IOException("not an Ogg stream");
        }
        stream.init(page.serialno());
        info.init();
        comment.init();
        if (stream.pagein(page) < 0 || stream.packetout(packet) != 1
                || info.synthesis_headerin(comment, packet) < 0) {
            throw new IOException("not a Vorbis stream");
        }
        // Vorbis has three header packets: identification, comment and setup. The first is read
        // above, and this loop collects the other two, which may span several pages.
        int headers = 1;
        while (headers < 3) {
            int result = sync.pageout(page);
            // 0 means the buffer is used up; since all data was written, nothing more can come. A
            // negative result, a gap, just reads on.
            if (result == 0) {
                throw new IOException("truncated Vorbis headers");
            }
            if (result == 1) {
                stream.pagein(page);
                while (headers < 3 && (result = stream.packetout(packet)) != 0) {
                    if (result < 0 || info.synthesis_headerin(comment, packet) < 0) {
                        throw new IOException("corrupt Vorbis header");
                    }
                    headers++;
                }
            }
        }

        DspState dsp = new DspState();
        dsp.synthesis_init(info);
        Block block = new Block(dsp);
        float[][][] pcmOut = new float[1][][];
        int[] index = new int[info.channels];
        // step is the number of input samples for each output sample. At 8000 Hz it is 0.5, so
        // each input sample is written twice.
        double step = (double) info.rate / SAMPLE_RATE;
        double nextSample = 0;
        long sampleNo = 0;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int result;
        while ((result = sync.pageout(page)) != 0) {
            // Gaps in pages and packets are skipped rather than raised, so damaged audio loses
            // samples instead of failing.
            if (result < 0) {
                continue;
            }
            stream.pagein(page);
            while ((result = stream.packetout(packet)) != 0) {
                if (result < 0) {
                    continue;
                }
                if (block.synthesis(packet) == 0) {
                    dsp.synthesis_blockin(block);
                }
                int samples;
                while ((samples = dsp.synthesis_pcmout(pcmOut, index)) > 0) {
                    float[][] pcm = pcmOut[0];
                    for (int i = 0; i < samples; i++, sampleNo++) {
                        float mix = 0;
                        for (int channel = 0; channel < info.channels; channel++) {
                            mix += pcm[channel][index[channel] + i];
                        }
                        // The channels are averaged and scaled to 16 bits, then clamped so that
                        // loud peaks do not wrap around; an average of 1.2 becomes 32767.
                        int value = Math.max(-32768, Math.min(32767, (int) (mix / info.channels * 32767)));
                        // each input sample fills the output samples that fall in its interval
                        for (; nextSample < sampleNo + 1; nextSample += step) {
                            out.write(value & 0xff);
                            out.write((value >> 8) & 0xff);
                        }
                    }
                    // This marks the samples as consumed, so the next pcmout call returns only
                    // newer ones.
                    dsp.synthesis_read(samples);
                }
            }
        }
        return out.toByteArray();
    }
}
