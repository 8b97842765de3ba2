/*
 * Runs on the Timer that ImmEmulator's constructor schedules every 25 ms, passing the current
 * vibrator to native DriverUpdate.
 */
package com.dortara.uhl.emulator.internal;

import java.util.TimerTask;

final class EmulatorUpdateTask extends TimerTask
{
    private final ImmEmulator emulator;

    EmulatorUpdateTask(ImmEmulator emulator)
    {
        this.emulator = emulator;
    }

    @Override
    public final void run()
    {
        this.emulator.DriverUpdate(this.emulator.vibrator); 
    }
}
