/*
 * Pairs decoded PCM sample bytes with the PcmAudioPlayer that decoded them.
 */
package com.melnera.Solo;

final class DecodedAudio {
    final PcmAudioPlayer owner;
    public byte[] samples;

    DecodedAudio(PcmAudioPlayer owner, byte[] samplesData) {
        this.owner = owner;
        this.samples = samplesData;
    }
}
