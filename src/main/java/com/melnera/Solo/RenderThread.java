package com.melnera.Solo;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

final class RenderThread implements Runnable {
    final FretArea fretArea;
    private FretArea view;
    private boolean running;
    private SurfaceHolder holder;

    public RenderThread(FretArea fretArea2, SurfaceHolder holder2, FretArea view2) {
        this.fretArea = fretArea2;
        this.running = false;
        this.holder = holder2;
        this.view = view2;
    }

    public final synchronized void setRunning(boolean run) {
        this.running = run;
        notify();
    }

    public final synchronized void wakeUp() {
        notify();
    }

    @Override
    public final synchronized void run() {
        while (this.running) {
            Canvas c = null;
            try {
                c = this.holder.lockCanvas(null);
                synchronized (this.holder) {
                    this.view.onDraw(c);
                }
            } catch (Throwable th) {
                if (c != null) {
                    this.holder.unlockCanvasAndPost(c);
                }
                throw th;
            }
            if (c != null) {
                this.holder.unlockCanvasAndPost(c);
            }
            try {
                wait(500);
            } catch (InterruptedException e) {
            }
        }
    }
}
