/*
 * Background loop that takes queued stream IDs, waits 10 ms and stops each; it sees the released
 * flag only after taking an item, and it ends on interrupt.
 */
package com.melnera.Solo;

final class SoundStopper implements Runnable {
    final LegacyAudioPlayer pool;

    SoundStopper(LegacyAudioPlayer pool) {
        this.pool = pool;
    }

    @Override
    public final void run() {
        while (!this.pool.released) {
            try {
                Integer streamId = (Integer) this.pool.stopQueue.take();
                Thread.sleep(10);
                this.pool.stop(streamId);
            } catch (InterruptedException ex) {
                return;
            }
        }
    }
}
