/*
 * Draws a fretboard and turns touches on it into notes. Each pointer gets a FretCursor stored
 * under its pointer id. Down and move map the position to a string and fret and call ChordPlayer
 * only when either changes, and lifting a pointer drops its cursor. Every touch event wakes the
 * render thread. The columns follow ChordPlayer's static firstFret and lastFret, so changing the
 * range moves every column.
 */
package com.melnera.Solo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.SurfaceView;

/**
 * The fretboard: six strings (string 1 at the top) across the open column and the frets of the
 * chosen range. A finger on a string and fret plays that note; each finger has its own cursor.
 */
public class FretArea extends SurfaceView {
    final RenderThread drawThread;
    private final SparseArray<FretCursor> cursors = new SparseArray<>();
    private final Paint paint = new Paint();

    public FretArea(Context context, AttributeSet attrs) {
        super(context, attrs);
        drawThread = new RenderThread(this, getHolder(), this);
        getHolder().addCallback(new SurfaceCallback(this));
        paint.setAntiAlias(true);
    }

    /** Columns: the open strings, then firstFret..lastFret. */
    private int columns() {
        // Frets 1 to 5 give 5 - 1 + 2 = 6 columns: the open column and five frets.
        return ChordPlayer.lastFret - ChordPlayer.firstFret + 2;
    }

    /** The fret under x: 0 for the open column. */
    int fretAt(float x) {
        // x is scaled to a column and clamped to the board, and Math.max(1, width) prevents a
        // division by zero before layout. With width 600, 6 columns and range 3 to 7, x=250 gives
        // column 2, which is fret 3 + 2 - 1 = 4.
        int column = Math.max(0, Math.min(columns() - 1, (int) (x * columns() / Math.max(1, getWidth()))));
        return column == 0 ? 0 : ChordPlayer.firstFret + column - 1;
    }

    /** The string (1-6) under y. */
    int stringAt(float y) {
        // Six equal rows: with height 600, y=250 gives 250*6/600 = 2, which is string 3.
        return Math.max(1, Math.min(6, (int) (y * 6 / Math.max(1, getHeight())) + 1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The action index names only the pointer that went down or up. MOVE carries every
        // pointer, so that case loops over all of them.
        int index = event.getActionIndex();
        int id = event.getPointerId(index);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                FretCursor cursor = new FretCursor(this);
                cursor.finger = id;
                cursors.put(id, cursor);
                move(cursor, event.getX(index), event.getY(index));
                break;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getPointerCount(); i++) {
                    FretCursor moved = cursors.get(event.getPointerId(i));
                    if (moved != null) {
                        move(moved, event.getX(i), event.getY(i));
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                // Removing the cursor ends only that finger's cursor; nothing is sent to
                // ChordPlayer on lift.
                cursors.remove(id);
                break;
            default:
                break;
        }
        drawThread.wakeUp();
        return true;
    }

    /** Plays the note when the finger reaches another string or fret. */
    private void move(FretCursor cursor, float x, float y) {
        int fret = fretAt(x);
        int string = stringAt(y);
        // Sliding within one cell plays nothing; only reaching a new string or fret calls
        // setStringFret.
        if (fret != cursor.fret || string != cursor.string) {
            cursor.fret = fret;
            cursor.string = string;
            ChordPlayer.instance.setStringFret(fret, string);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        canvas.drawColor(Color.rgb(93, 64, 55));
        float columnWidth = width / (float) columns();
        paint.setColor(Color.rgb(220, 220, 220));
        paint.setTextSize(columnWidth / 3);
        for (int column = 0; column <= columns(); column++) {
            paint.setStrokeWidth(column == 1 ? 8 : 3);
            canvas.drawLine(column * columnWidth, 0, column * columnWidth, height, paint);
            if (column > 0 && column < columns()) {
                canvas.drawText(String.valueOf(ChordPlayer.firstFret + column - 1), column * columnWidth + 6, height - 6, paint);
            }
        }
        for (int string = 1; string <= 6; string++) {
            // Each string sits in the middle of its sixth of the height. String 6 is lowest and
            // thickest, at 1 + 6/2 = 4.
            float y = (string - 0.5f) * height / 6;
            paint.setStrokeWidth(1 + string / 2.0f);
            canvas.drawLine(0, y, width, y, paint);
        }
        paint.setColor(Color.rgb(255, 193, 7));
        for (int i = 0; i < cursors.size(); i++) {
            FretCursor cursor = cursors.valueAt(i);
            // This reverses fretAt: fret 4 with first fret 3 is column 2, and the circle is drawn
            // at that column's center.
            int column = cursor.fret == 0 ? 0 : cursor.fret - ChordPlayer.firstFret + 1;
            canvas.drawCircle((column + 0.5f) * columnWidth, (cursor.string - 0.5f) * height / 6, columnWidth / 4, paint);
        }
    }
}
