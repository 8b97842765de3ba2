package com.melnera.Solo;

final class DecodedAudio {
    final SoundPoolAudioPlayer owner;
    public byte[] samples;

    DecodedAudio(SoundPoolAudioPlayer owner2, byte[] samplesData) {
        this.owner = owner2;
        this.samples = samplesData;
    }
}
