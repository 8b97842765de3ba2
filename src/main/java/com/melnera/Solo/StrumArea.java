package com.melnera.Solo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * The strings: six lanes across the instrument's background. A finger crossing into a lane plucks
 * that lane's string; the leftmost lane is the low E string, or the high E in left-handed mode.
 */
public class StrumArea extends ImageView {
    /**
     * How long a plucked string is drawn. The stroke is 2 + (150 - elapsed) / 25, so it starts at
     * 8 px and thins to about 2.
     */
    static final long ANIMATION_MS = 150;

    /** Height of the view, for volume by position. */
    float viewHeight;
    /**
     * Right edge of each lane. A width of 600 gives 100, 200, 300, 400, 500, 600.
     */
    private final float[] positions = new float[6];
    private boolean laidOut;
    private HapticsManager vibrator;
    /**
     * -1 means no lane. A lane is plucked only when the finger enters it, so resting in one lane
     * plucks once.
     */
    private int touchLane = -1;
    private final long[] pluckedAt = new long[6];
    private final Paint stringPaint = new Paint();

    public StrumArea(Context context, AttributeSet attrs) {
        super(context, attrs);
        stringPaint.setARGB(200, 255, 255, 255);
    }

    public void setVibrator(HapticsManager vibrator) {
        this.vibrator = vibrator;
    }

    /** The right edge of each lane, or null before the first layout. */
    public float[] getPositions() {
        return laidOut ? positions : null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = h;
        for (int i = 0; i < 6; i++) {
            positions[i] = w * (i + 1) / 6.0f;
        }
        // A zero width leaves the view unlaid, so laneAt returns -1 and onDraw draws nothing.
        laidOut = w > 0;
    }

    /** Fades the strings; fully faded they are hidden and take no touches. */
    public void fadeTo(float alpha) {
        setVisibility(alpha <= 0.0f ? View.INVISIBLE : View.VISIBLE);
        animate().alpha(alpha).setDuration(300);
    }

    /** Plucks the string of a lane (0-5) with a power of 0-1, when playing is enabled. */
    public void strum(int lane, float power) {
        // ChordPlayer.muted true means playing is enabled
        if (!ChordPlayer.instance.muted) {
            return;
        }
        // Left-handed mode mirrors lanes onto tracks: lane 0 plays track 5.
        int track = Settings.instance.leftyMode ? 5 - lane : lane;
        ChordPlayer.instance.setStringVolume(track, power);
        if (vibrator != null && !ChordPlayer.instance.isMuted(track)) {
            // track 0 is string 6
            vibrator.playString(6 - track);
        }
        if (Settings.instance.animateStrings) {
            // Indexed by lane, not track, so the drawn string is the one under the finger.
            pluckedAt[lane] = SystemClock.uptimeMillis();
            invalidate();
        }
    }

    /** Touches when no multitouch controller covers the strings. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int lane = laneAt(event.getX());
                if (lane != -1 && lane != touchLane) {
                    touchLane = lane;
                    // The top of the view gives 0 and the bottom gives 1. For example, y 300 of
                    // 600 with guitarVolume 0.5 gives 0.5 * 0.5 = 0.25.
                    float power = Settings.instance.variableVolume && viewHeight > 0 ? event.getY() / viewHeight : 1.0f;
                    strum(lane, power * Settings.instance.guitarVolume);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchLane = -1;
                return true;
            default:
                return true;
        }
    }

    private int laneAt(float x) {
        if (!laidOut) {
            return -1;
        }
        for (int i = 0; i < 6; i++) {
            // A point exactly on a boundary belongs to the left lane. Negative x falls in lane 0,
            // and x past the width gives -1.
            if (x <= positions[i]) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!Settings.instance.animateStrings || !laidOut) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        boolean animating = false;
        for (int i = 0; i < 6; i++) {
            if (now - pluckedAt[i] < ANIMATION_MS) {
                // Half a lane left of the right edge, which is the lane's centre.
                float x = positions[i] - getWidth() / 12.0f;
                stringPaint.setStrokeWidth(2 + (ANIMATION_MS - (now - pluckedAt[i])) / 25.0f);
                canvas.drawLine(x, 0, x, getHeight(), stringPaint);
                animating = true;
            }
        }
        if (animating) {
            // Redraws every 20 ms until every plucked string has faded out.
            postInvalidateDelayed(20);
        }
    }
}
