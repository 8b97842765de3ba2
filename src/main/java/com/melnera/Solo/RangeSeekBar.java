package com.melnera.Solo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Widget that lets users select a minimum and maximum value on a given numerical range.
 */
public class RangeSeekBar extends ImageView {

	/**
	 * Shared by the track, the active range and both thumb bitmaps; onDraw changes its colour
	 * before each rectangle.
	 */
	private final Paint paint = new Paint();

	private final Bitmap thumbImage;
	private final Bitmap thumbPressedImage;
	
	private final float thumbWidth;
	private final float thumbHalfWidth;
	private final float thumbHalfHeight;
	private final float trackHeight;
	private final float padding;

	private final Number minValue;
	private final Number maxValue;
	private final double absoluteMinValuePrim;
	private final double absoluteMaxValuePrim;

	/**
	 * Normalized positions stay in [0, 1] with min <= max; setNormalizedMin and setNormalizedMax
	 * keep this rule.
	 */
	private double normalizedMinValue = 0d;
	private double normalizedMaxValue = 1d;

	private RangeBound pressedThumb = null;
	private boolean notifyWhileDragging = false;	
	/**
	 * Chosen from absoluteMinValue alone; absoluteMaxValue plays no part in picking it.
	 */
	private final RangeValueMapper valueMapper;
	private RangeCallback listener;

	/**
	 * Creates a new RangeSeekBar.
	 * @param absoluteMinValue The minimum value of the selectable range.
	 * @param absoluteMaxValue The maximum value of the selectable range.
	 * @param context
	 */
	public RangeSeekBar(final Number absoluteMinValue, final Number absoluteMaxValue, Context context) {
		
		super(context);
		
		thumbImage		= BitmapFactory.decodeResource(getResources(), R.drawable.seek_thumb_normal);
		thumbPressedImage 	= BitmapFactory.decodeResource(getResources(), R.drawable.seek_thumb_pressed);
		
		thumbWidth = thumbImage.getWidth();
		thumbHalfWidth	= 0.5f * thumbWidth;
		thumbHalfHeight = 0.5f * thumbImage.getHeight();
		// The track is 30% of the half thumb height. For example, a 40 px tall thumb gives a half
		// height of 20 and a 6 px track.
		trackHeight = 0.3f * thumbHalfHeight;
		// Padding equals half a thumb so a thumb at 0 or 1 is drawn fully inside the view.
		padding = thumbHalfWidth;

		minValue = absoluteMinValue;
		maxValue = absoluteMaxValue;
		// Cached as doubles so the conversions below don't unbox on every call.
		absoluteMinValuePrim = absoluteMinValue.doubleValue();
		absoluteMaxValuePrim = absoluteMaxValue.doubleValue();

		valueMapper = RangeValueMapper.forNumber(absoluteMinValue);
	}

	/**
	 * Sets whether the listener is notified while dragging, or only after the drag ends
	 *
	 * @param inBetween Should the seek callback fire between a thumb being pressed and released
	 */
	public void setNotifyWhileDragging(boolean inBetween) {
		this.notifyWhileDragging = inBetween;
	}

	/**
	 * @return The currently selected min value.
	 */
	private Number getSelectedMinValue() {
		return normalizedToValue(normalizedMinValue);
	}

	/**
	 * Sets the currently selected minimum value. The widget will be invalidated and redrawn.
	 *
	 * @param selectedMinValue The Number value to set the minimum value to. Will be clamped to given absolute minimum/maximum range.
	 */
	public void setSelectedMinValue(Number selectedMinValue) {

		// A zero-width range maps every value to 0, so min is pinned to the left end.
		if (0 == (absoluteMaxValuePrim - absoluteMinValuePrim)) // prevent division by zero
			setNormalizedMin(0d);

        else
        	setNormalizedMin(valueToNormalized(selectedMinValue));
	}

	/**
	 * @return The currently selected max value.
	 */
	private Number getSelectedMaxValue() {
		return normalizedToValue(normalizedMaxValue);
	}

	/**
	 * Sets the currently selected maximum value. The widget will be invalidated and redrawn.
	 *
	 * @param selectedMaxValue The Number value to set the maximum value to. Will be clamped to given absolute minimum/maximum range.
	 */
	public void setSelectedMaxValue(Number selectedMaxValue) {
		
		// With a zero-width range, max is pinned to 1, so the whole track shows as selected.
		if (0 == (absoluteMaxValuePrim - absoluteMinValuePrim)) // Prevent division by zero
			setNormalizedMax(1d);

        else 
        	setNormalizedMax(valueToNormalized(selectedMaxValue));
	}

	/**
	 * Registers given listener callback to notify about changed selected values.
	 *
	 * @param listener The listener to notify about changed selected values.
	 */
	public void setOnRangeSeekBarChangeListener(RangeCallback listener) {
		
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		switch (event.getAction()) {
		
			case MotionEvent.ACTION_DOWN:
				
				float mouseX = event.getX();
				
				boolean isTouchminInRange = isInThumbRange(mouseX, normalizedMinValue);
				boolean isTouchmaxInRange = isInThumbRange(mouseX, normalizedMaxValue);
				
				// Touch is within both thumbs
				if (isTouchminInRange && isTouchmaxInRange) {
					
					// When the thumbs overlap, the right half of the view grabs MIN and the left
					// half grabs MAX. Near either end, the thumb that still has room to move is
					// the one taken.
					pressedThumb = (mouseX / getWidth()) > 0.5f ? RangeBound.MIN : RangeBound.MAX;
				} 
				// XY is in MIN_VALUE zone
				else if (isTouchminInRange) {
					
					pressedThumb = RangeBound.MIN;
				}
				// XY is in MAX_VALUE zone
				else if (isTouchmaxInRange) {
					
					pressedThumb = RangeBound.MAX;
				} 
				// No touches in range
				else {
					
					// A touch outside both thumbs leaves MOVE events without effect until the next
					// DOWN.
					pressedThumb = null;
				}
				
				invalidate();
				break;
				
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				
				// The listener fires on UP and CANCEL even when no thumb was pressed.
				pressedThumb = null;
				invalidate();
				
				if (listener != null) {
					listener.perform(getSelectedMinValue(), getSelectedMaxValue());
				}

				break;
				
			case MotionEvent.ACTION_MOVE:
				
				if (pressedThumb != null) {
					
					if (RangeBound.MIN.equals(pressedThumb)) {
						// setNormalizedMin/Max clamp against the other thumb, so the thumbs can't
						// cross while dragging.
						setNormalizedMin(pixelToNormalized(event.getX()));
					} 
					else if (RangeBound.MAX.equals(pressedThumb)) {
						setNormalizedMax(pixelToNormalized(event.getX()));
					}
					
					if (notifyWhileDragging && listener != null) {
						
						listener.perform(getSelectedMinValue(), getSelectedMaxValue());
					}
				}
				
				break;
		}
		
		// Every event is consumed, so the rest of the gesture (MOVE, UP) keeps coming to this
		// view.
		return true;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		// Use the given width, or a default width if unspecified
		int minw = 200;
		// The given width is used as is; 200 px applies only when the parent leaves width
		// unspecified.
		int w = View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.UNSPECIFIED ? View.MeasureSpec.getSize(widthMeasureSpec) : minw;

		// Get the image height, limited by the given height
		int minh = thumbImage.getHeight();
		// Height never exceeds the thumb bitmap's height.
		int h = View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.UNSPECIFIED ? Math.min(minh, View.MeasureSpec.getSize(heightMeasureSpec)) : minh;

		setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		super.onDraw(canvas);

		// The track spans the width minus the padding on both sides and is centred vertically.
		RectF rect = new RectF(padding, 0.5f * (getHeight() - trackHeight), getWidth() - padding, 0.5f * (getHeight() + trackHeight));

		// draw seek bar background line
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.GRAY);
		canvas.drawRect(rect, paint);

		// draw seek bar active range line
		rect.left = normalizedToPixel(normalizedMinValue);
		rect.right = normalizedToPixel(normalizedMaxValue);
		paint.setColor(Color.rgb(255, 165, 0));
		canvas.drawRect(rect, paint);

		// draw minimum thumb
		drawThumb(normalizedToPixel(normalizedMinValue), RangeBound.MIN.equals(pressedThumb), canvas);
		// draw maximum thumb
		drawThumb(normalizedToPixel(normalizedMaxValue), RangeBound.MAX.equals(pressedThumb), canvas);
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View#onSaveInstanceState()
	 */
	@Override
	protected Parcelable onSaveInstanceState() {
		
		// Only the normalized positions are saved; the absolute range comes from the constructor
		// again.
		final Bundle bundle = new Bundle();
		bundle.putParcelable("SUPER", super.onSaveInstanceState());
		bundle.putDouble("MIN", normalizedMinValue);
		bundle.putDouble("MAX", normalizedMaxValue);
		return bundle;
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View#onRestoreInstanceState(android.os.Parcelable)
	 */
	@Override
	protected void onRestoreInstanceState(Parcelable parcelable) {
		
		// The cast expects the Bundle built by onSaveInstanceState.
		final Bundle bundle = (Bundle) parcelable;
		super.onRestoreInstanceState(bundle.getParcelable("SUPER"));
		// Assigned directly, without the clamping and invalidate() done by setNormalizedMin/Max.
		normalizedMinValue = bundle.getDouble("MIN");
		normalizedMaxValue = bundle.getDouble("MAX");
	}

	private void drawThumb(float screenCoord, boolean pressed, Canvas canvas) {
		
		// The bitmap is centred horizontally on screenCoord and vertically on the view's middle.
		canvas.drawBitmap(pressed ? thumbPressedImage : thumbImage, screenCoord - thumbHalfWidth, 0.5f * getHeight() - thumbHalfHeight, paint);
	}

	private boolean isInThumbRange(float touchX, double normalizedThumbValue) {
		
		// The hit zone is one thumb width wide, centred on the thumb; the touch's y is not
		// checked.
		return Math.abs(touchX - normalizedToPixel(normalizedThumbValue)) <= thumbHalfWidth;
	}

	private void setNormalizedMin(double value) {
		// This caps the value at max, then clamps it into [0, 1]. For example, 0.8 with max 0.6
		// gives 0.6.
		normalizedMinValue = Math.max(0d, Math.min(1d, Math.min(value, normalizedMaxValue)));
		invalidate();
	}

	private void setNormalizedMax(double value) {
		// This raises the value to min, then clamps it into [0, 1]. For example, 0.2 with min 0.4
		// gives 0.4.
		normalizedMaxValue = Math.max(0d, Math.min(1d, Math.max(value, normalizedMinValue)));
		invalidate();
	}
	
	private Number normalizedToValue(double normalized) {
		
		// Linear map. For range 10..50, 0.25 becomes 10 + 0.25 * 40 = 20.0 before valueMapper
		// converts it.
		return valueMapper.toNumber(absoluteMinValuePrim + normalized * (absoluteMaxValuePrim - absoluteMinValuePrim));
	}

	/**
	 * Converts a value to a normalized double
	 */
	private double valueToNormalized(Number value) {
		
		// Values outside the range give results outside [0, 1]. For range 10..50, 60 gives 1.25,
		// which the setters clamp to 1.
		if (0 != absoluteMaxValuePrim - absoluteMinValuePrim)
			return (value.doubleValue() - absoluteMinValuePrim) / (absoluteMaxValuePrim - absoluteMinValuePrim);
		
		else return 0d;
	}

	/**
	 * Converts a normalized value to a Pixel position on the screen.
	 * @param normalizedCoord normalized double value
	 * @return The converted value in pixel position
	 */
	private float normalizedToPixel(double normalizedCoord) {
		
		float screen = getWidth();
		float hw = 2f * padding;
		float available = screen - hw;
		// For width 300 and padding 20, available is 260 and 0.5 maps to 20 + 130 = 150.
		return (float) (padding + normalizedCoord * available);
	}

	/**
	 * Converts a pixel coordinate into a normalized position on the screen.
	 * @param screenCoord pixel position on the screen
	 * @return The converted value in normalized double
	 */
	private double pixelToNormalized(float screenCoord) {
		
		float screen = getWidth();
		float hw = 2f * padding;
		float available = screen - hw;
		
		// Returns 0 when the view is no wider than both paddings (width 0 before layout), so it
		// never divides by zero or a negative. For width 300 and padding 20, x=150 gives 0.5 and
		// x=5 clamps to 0.
		return (screen <= hw) ? 0d : Math.min(1d, Math.max(0d, (screenCoord - padding) / available));
	}

}
