/*
 * Lets the user drag a capo image onto one of nine fret positions, laid out as fixed fractions of
 * the display height. The chosen index lives in the static ChordPlayer.capo, which is read when
 * the view is built and written on touch. Index 0 is drawn fully transparent, so moving the capo
 * to the top removes it.
 */
package com.melnera.Solo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

public class CapoActivity extends CrashHandledActivity {

	@Override
	public void onCreate(Bundle in) {
		super.onCreate(in);
		setContentView(R.layout.capo);
		Toast.makeText(this, "Drag the capo on to the desired fret, or to the top to remove", Toast.LENGTH_SHORT).show();		
	}

	public static class CapoImage extends ImageView implements View.OnTouchListener {
		float[] fretY = new float[9];
		static final float[] fretFractions = { .034f, .174f, .299f, .424f, .542f,
				.650f, .754f, .852f, .942f,
		};

		private Bitmap bitmap;
		private Paint p;
		private int offsetY;
		private int halfCapHeight;

		public CapoImage(Context context) {
			super(context);
			init();
		}

		public CapoImage(Context context, AttributeSet attrs) {
			super(context, attrs);
			init();
		}

		public CapoImage(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			init();
		}

		private void init() {
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.capo_shape);
			p = new Paint();
			p.setARGB(0xff, 0xff, 0xff, 0xff);

			// The full display height matches getRawY in onTouch, which is in screen coordinates;
			// e.g. with 800 px, fret 1 sits at 0.174 × 800 = 139.2.
			int displayHeight = this.getResources().getDisplayMetrics().heightPixels;
			for (int i = 0; i < fretFractions.length; i++) {
				fretY[i] = fretFractions[i] * displayHeight;
			}

			// adjust for padding and center over the mark.
			halfCapHeight = (int) (AndroidUtils.dpToPixels(bitmap.getHeight()
					- 30) / 2.0f);
			// ChordPlayer.capo must lie in 0..8, or this indexing throws.
			offsetY = (int) fretY[ChordPlayer.capo] - halfCapHeight;

			setOnTouchListener(this);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			p.setAlpha(ChordPlayer.capo == 0 ? 0x0 : 255);
			canvas.drawBitmap(bitmap, 0, offsetY, p);
		}

		/**
		 * Example at 800 px: y = 170 first stops at fret 2 (239.2), but its distance of 30.8 to
		 * fret 1 beats 69.2, so fret 1 is chosen. Returning true consumes the whole drag so every
		 * move updates the capo.
		 */
		public boolean onTouch(View v, MotionEvent event) {
			final float y = event.getRawY();
			int i = 0;

			// Find the first fret below the touch point
			for (; i < fretY.length; i++)
				if (y < fretY[i]) {
					// snap to the previous fret if it is closer
					if (i > 0 && Math.abs(fretY[i - 1] - y) < fretY[i] - y)
						i--;
					break;
				}
			// below all frets: use the last one
			if (i >= fretY.length)
				i = fretY.length - 1;

			if (i != ChordPlayer.capo) {
				ChordPlayer.capo = i;
				offsetY = (int) fretY[i] - halfCapHeight;
				invalidate();
			}
			return true;
		}
	}
}
