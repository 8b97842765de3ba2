/*
 * Draws a chord diagram from a six-character signature: a rounded backdrop, an optional deleted
 * overlay, fret numbers, the nut, fret lines that narrow down the neck, six strings, red X marks
 * and dots. Paints, string positions, bounds and the click and touch listeners are set up on the
 * first draw. The fret layout is recomputed on every draw from the current signature, and setChord
 * swaps the signature and flags and requests a redraw.
 */
package com.melnera.Solo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ChordImage extends ImageView {

	ChordPlayer chordModel;
	String chordSignature = "x02210";
	private Paint fillPaint;
	private Paint textPaint;
	private Paint markPaint;
	private float[] fretLines;
	private float[] dotCentersY;

	private boolean deleted = false;
	private boolean reversed = false;

	public ChordImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChordImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ChordImage(Context context) {
		super(context);
	}

	public void setChord(String chordSignature, boolean deleted, boolean flip) {
		this.chordSignature = chordSignature;
		this.deleted = deleted;
		this.reversed = flip;
		invalidate();
	}

	private void computeLayout() {
		// at least 4 frets, more if the chord needs them
		int maxFrets = 4;
		String signature = chordSignature;
		for (int i = 0; i < 6; i++) {
			int f = ChordPlayer.fretAt(signature, i);
			if (f > maxFrets) {
				maxFrets = f;
			}
		}
		fretLines = new float[maxFrets];
		float top = 15;
		float bottom = getHeight()  - 15;
		// each increase makes the spacing smaller...
		float y0 = (bottom - top) * 2;
		float y1 = y0;
		// we want each fret to be lesser as a ratio.
		float base = (float) Math.pow(2, 1.0f / (float) maxFrets);
		for (int i = 0; i < fretLines.length; i++) {
			y1 = y1 / base;
			fretLines[i] = y0 - y1 + top - 5.5f; 
		}
		dotCentersY = new float[maxFrets];
		float prev = top;
		for (int i = 0; i < maxFrets; i++) {
			// Each dot sits midway between the previous line (or the top) and its own line; e.g.
			// (15 + 68.4) / 2 = 41.7.
			dotCentersY[i] = prev + (fretLines[i] - prev) / 2;
			prev = fretLines[i];
		}
		// Fret numbers are 60% of the last fret gap, e.g. 35 × 0.6 = 21. maxFrets is at least 4,
		// so two lines always exist.
		textPaint.setTextSize((fretLines[fretLines.length-1] - fretLines[fretLines.length-2]) * .6f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cur;
		if (fillPaint == null) {
			fillPaint = new Paint();
			markPaint = new Paint();
			markPaint.setColor(Color.RED);
			markPaint.setStrokeWidth(1.5f);
			textPaint = new Paint();
			textPaint.setColor(Color.argb(100, 250, 250, 250));
			textPaint.setTextAlign(Paint.Align.CENTER);
			bounds = new RectF(0, 0, getWidth(), getHeight());

			floatXs = new float[6];
			// Width minus 22 px of margin is split into six columns; e.g. width 142 gives diff 20
			// and strings at 21, 41, … 121.
			int diff = (getWidth() - 22) / 6;
			cur = (float) diff / 2 + 11;
			for (int i = 0; i < 6; i++) {
				floatXs[i] = cur;
				cur += diff;
			}
			chordModel = ChordPlayer.instance;
			setOnClickListener(new ChordImageClickListener(this));

			setOnTouchListener(new ChordImageTouchListener(this));
		}
		computeLayout();
		Paint p = fillPaint;
		int h = getHeight();
		p.setARGB(170, 220, 220, 220);
		canvas.drawRoundRect(bounds, 8, 8, p);

		if (deleted) {
			p.setAlpha(80);
			Bitmap bm = BitmapFactory.decodeResource(getResources(),
					R.drawable.deleted);
			canvas.drawBitmap(bm, getWidth() / 2 - (bm.getWidth() / 2), h / 2
					- (bm.getHeight() / 2), p);
		}

		float xcen = getWidth() / 2;
		float yvert = textPaint.getFontSpacing() / 2;
		float[] dots = dotCentersY;
		for (int i = 0; i < dots.length; i++) {
			canvas.drawText(String.valueOf(1 + i), xcen, yvert + dots[i],
					textPaint);
		}
		
		float[] xs = floatXs;
		p.setColor(Color.BLACK);
		p.setStrokeWidth(4);
		// top bar
		canvas.drawLine(xs[0]-6, 15, xs[5]+6, 15, p);
		p.setStrokeWidth(3);
		float[] ys = fretLines;
		for (int i = 0; i < ys.length; i++) {
			canvas.drawLine(xs[0]-6, ys[i], xs[5]+6, ys[i], p);
		}
		p.setColor(Color.BLACK);
		// strings
		boolean flip = this.reversed;
		int stbase = 1;
		int[] weights = new int[] {stbase, stbase, stbase, stbase+1, stbase+1, stbase+1};
		 // Stroke widths are 1 and 2: unflipped, the first three strings drawn get 2; flipped, the
		 // last three do.
		 for (int i = 0; i < 6; i++) {
		     if (flip)
			 p.setStrokeWidth(weights[i]);
		     else
			p.setStrokeWidth(weights[5-i]);
		       canvas.drawLine(xs[i], 15, xs[i], h - 15, p);
		 }
		p.setColor(Color.BLACK);
		p.setStrokeWidth(1);
		float[] dotYs = dotCentersY;
		String sig = chordSignature;
		// Reversing the signature keeps index i matched to the string drawn at xs[i] when the
		// diagram is flipped.
		if(reversed){
			sig = new StringBuffer(chordSignature).reverse().toString();
		}
		for (int i = 0; i < 6; i++) {
			// A value of 0 draws nothing, and -1 draws a red X across the top bar. Any other fret
			// n gets a radius-7 dot at dotCentersY[n - 1], which computeLayout sized to the
			// largest fret.
			switch (ChordPlayer.fretAt(sig, i)) {
			case 0:
				break;
			case -1:
				canvas.drawLine( xs[i]-5.5f, 9.5f, xs[i]+5.5f, 20.5f, markPaint );
				canvas.drawLine( xs[i]+5.5f, 9.5f, xs[i]-5.5f, 20.5f, markPaint );
				break;
			default:
				canvas.drawCircle(xs[i], dotYs[ChordPlayer.fretAt(sig, i) - 1],
						7, p);
				break;
			}
		}
	}

	private float[] floatXs;
	private RectF bounds;
}
