/*
 * Acts as a touch listener that maps each finger to a string lane of an attached StrumArea.
 * Touches above topOffset or below bottomOffset are instead forwarded as down events to the
 * registered active or inactive views. onTouch replays historical samples and then the current one
 * through trackPointers. That method keeps a running average x per pointer id and, with several
 * fingers, reassigns x positions to ids by nearest average. dispatchPointer strums only when a
 * pointer id enters a different lane.
 */
package com.melnera.Solo;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class MultiTouchController extends View implements View.OnTouchListener {

	public MultiTouchController(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MultiTouchController(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	StrumArea strumArea;

	/**
	 * Must be called before any touch, since dispatchPointer reads strumArea. topOffset 0 leaves
	 * no top region, and 100000 puts the bottom region below any screen until setBottomOffset is
	 * called.
	 */
	public final void attachStrumArea(StrumArea strumArea) {
		this.strumArea = strumArea;
		setOnTouchListener(this);
		topOffset = 0;
		bottomOffset = 100000;
	}
	
	/**
	 * Views that receive forwarded touches above topOffset (active) and below bottomOffset
	 * (inactive); each list is created on first registration.
	 */
	ArrayList activeViews;
	ArrayList inactiveViews;
	public final void clearViews() {
		if (activeViews != null) activeViews.clear();
		if (inactiveViews != null) inactiveViews.clear();
	}
	public final void registerView(boolean active, View view) {
		if (active) {
			if (activeViews == null) {
				activeViews = new ArrayList();
			}
			activeViews.add(view);
		} else {
			if (inactiveViews == null) {
				inactiveViews = new ArrayList();
			}
			inactiveViews.add(view);
		}
	}
	
	int topOffset;
	public void setTopOffset(int offset) {
		topOffset = offset;
	}
	
	int bottomOffset;
	/**
	 * Takes a distance from the screen bottom: with an 800-pixel-high display and offset 120,
	 * touches with y above 680 go to the inactive views.
	 */
	public void setBottomOffset(int offset) {
		int height = getResources().getDisplayMetrics().heightPixels;
		bottomOffset = height - offset;
	}
	
	/**
	 * Running mean of x per pointer id; 0 means the id has no average yet, and pointer up resets
	 * it to 0.
	 */
	float[] pointerAverageX = new float[]{0,0,0,0,0,0,0,0,0,0,0,0};
	float[] pointerX = new float[]{-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1};
	float[] pointerY = new float[]{-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1};
	/**
	 * Number of samples in the mean per id; reset to 0 when that pointer goes down.
	 */
	int[] pointerSampleCount = new int[12];
	/**
	 * Last lane strummed per pointer id, -1 when none, so a lane strums only when the finger
	 * enters a different one.
	 */
	int[] pointerLane = new int[]{-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1};
	final float snapDistance = AndroidUtils.dpToPixels(10.0f);
	final float touchSlop = AndroidUtils.dpToPixels(3.0f);
	Rect visibleRect = new Rect();
	/**
	 * Takes one sample (a historical one when history is true) and routes each finger's position
	 * to dispatchPointer under its pointer id.
	 */
	private void trackPointers(MotionEvent event, boolean history, int index)
	{
		int pointerCount = event.getPointerCount();
		float[] avgX = pointerAverageX;
		float[] x = pointerX;
		float[] y = pointerY;
		
		for (int i = 0; i < pointerCount; i++) {
			x[i] = history ? event.getHistoricalX(i, index) : event.getX(i);
			y[i] = history ? event.getHistoricalY(i, index) : event.getY(i);
		}
		
		// During a move, if any tracked pointer other than index 0 lies within touchSlop of the
		// first pointer's x, the whole sample is dropped.
		if (event.getAction() == MotionEvent.ACTION_MOVE)
		{
			for (int i = 1; i < pointerCount; i++) {
				if (avgX[event.getPointerId(i)] != 0 && Math.abs(x[0] - x[i]) < touchSlop)
				{
					return;
				}
			}
		}
		
		// A single pointer needs no matching and is dispatched at its own position.
		if (pointerCount == 1)
		{
			int id = event.getPointerId(0);
			event.getAction();
			dispatchPointer(event, x[0], y[0], id);
			updateAverage(x[0], id, avgX);
			return;
		}
		
		
		// handled is indexed by pointer id and laneTracked by sample index, marking which x
		// positions have already been assigned.
		boolean[] handled = new boolean[12];
		boolean[] laneTracked = new boolean[12];
		
		for (int i = 0; i < pointerCount; i++)
		{
			
			
			float a = x[i];
			float b = y[i];
			int id = event.getPointerId(i);
			// First pass covers pointers above topOffset or below bottomOffset: a tracked one
			// takes the x of whichever pointer is nearest its average and is dispatched only if
			// that x is within snapDistance.
			if (b < topOffset || b > bottomOffset)
			{
				if (avgX[id] != 0)
				{
					int bestLane = i;
					float ondiff = Math.abs(a - avgX[id]);
					for (int u = 0; u < pointerCount; u++)
					{
						if (u != i)
						{
							float testVal = x[u];
							float diff = Math.abs(testVal - avgX[id]);
							if (diff < ondiff)
							{
								ondiff = diff;
								a = testVal;
								bestLane = u;
							}
						}
					}
					if (ondiff < snapDistance)
					{
						event.getAction();
						dispatchPointer(event, a, b, id);	
						updateAverage(a, id, avgX);
					} 
					
					handled[id] = true;
					laneTracked[bestLane] = true;
				} else 
				{
					event.getAction();
					dispatchPointer(event, a, b, id);	

					updateAverage(a, id, avgX);
					handled[id] = true;
					laneTracked[i] = true;
				}
			}
		}
		
		
		// Second pass: each remaining pointer takes the unassigned x nearest its average. With
		// averages id0 = 100 and id1 = 300 and samples x = [305, 98], id0 gets 98 and id1 gets
		// 305. An id with no average yet (0) takes the smallest free x.
		for (int i = 0; i < pointerCount; i++)
		{
			int id = event.getPointerId(i);
			if (!handled[id])
			{
				float minDiff = 1E09f;
				float a = 0;
				float b = y[i];
				int bestLane = i;
				for (int u = 0; u < pointerCount; u++)
				{
					if (!laneTracked[u])
					{
						float out = x[u];
						float test = Math.abs(out - avgX[id]);
						if (test < minDiff)
						{
							minDiff = test;
							a = out;
							bestLane = u;
						}
					}
				}
				event.getAction();
				dispatchPointer(event, a, b, id);
				updateAverage(a, id, avgX);
				handled[id] = true;
				laneTracked[bestLane] = true;
			}
		}
	}
	
	/**
	 * Incremental mean: with two samples averaging 100, a new x of 130 raises the count to 3 and
	 * the mean to 100 + 30/3 = 110.
	 */
	private void updateAverage(float a, int id, float[] avgX)
	{
		pointerSampleCount[id]++;
		avgX[id] += (a - avgX[id]) / pointerSampleCount[id];
	}
	
	View lastTouchedView;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touches are processed only while ChordPlayer.instance.muted is true; otherwise they are
		// consumed without effect.
		if (!ChordPlayer.instance.muted) return true;
		switch (event.getAction() & MotionEvent.ACTION_MASK) 
		{
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_MOVE:
				if ((event.getAction() & MotionEvent.ACTION_MASK) != MotionEvent.ACTION_MOVE)
				{
					// A new finger restarts its sample count; its old average was cleared on the
					// preceding up.
					pointerSampleCount[event.getPointerId(event.getActionIndex())] = 0;
				}
				// Historical samples are replayed oldest first, before the current one, so lanes
				// crossed between events are still reached.
				int q = event.getHistorySize();
				for (int s = 0; s < q; s++)
				{
					trackPointers(event, true, s);
				}
				trackPointers(event, false, -1);
			break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				int id = event.getPointerId(event.getActionIndex());
				// Clearing the lane and the average lets the next touch with this id strum at once
				// and start a fresh average.
				pointerLane[id] = -1;
				pointerAverageX[id] = 0;
				
			break;
		}

		return true;
	}

	/**
	 * Returns true when the touch reached a view or strummed; the callers ignore the result.
	 */
	private boolean dispatchPointer(MotionEvent e, float x, float y, int id) {
		
		StrumArea area = strumArea;
		float[] positions = area.getPositions();
		if (positions != null) {
			if (y < topOffset || y > bottomOffset) {
				ArrayList views = y < topOffset ? activeViews : inactiveViews;
				int ix = (int)x;
				int iy = (int)y;
				Rect visible = visibleRect;
				View touchedView = lastTouchedView;
				// Views always get a history-free copy marked ACTION_DOWN, whatever the real
				// action was.
				MotionEvent eventNoHistory = MotionEvent.obtainNoHistory(e);
				eventNoHistory.setAction(MotionEvent.ACTION_DOWN);
				// While the point stays inside the last view hit, the event is swallowed, except
				// that the now_playing view receives it again.
				if (touchedView != null)
				{
					touchedView.getGlobalVisibleRect(visible);
					if (visible.contains(ix, iy)) {
						if (touchedView.getId() == R.id.now_playing)
						{
							lastTouchedView.dispatchTouchEvent(eventNoHistory);
						}
						return true;
					}
				}
				
				if (views != null) {
					int count = views.size();
					for (int i = 0; i < count; i++) {
						touchedView = (View)views.get(i);
						touchedView.getGlobalVisibleRect(visible);
						if (visible.contains(ix, iy)) {
							touchedView.dispatchTouchEvent(eventNoHistory);
							lastTouchedView = touchedView; 
							return true;
						}
					}
				}
			} else {
				// The lane is the first of six string positions at or to the right of x; an x
				// beyond positions[5] strums nothing.
				int lane = -1;
				
				for (int i = 0; i < 6; i++) {
					if (x <= positions[i]) {
						lane = i;
						break;
					}
				}
	
				float power = 1.0f;
				if (Settings.instance.variableVolume) {
					// Lower touches play louder: y = 300 in a 600-pixel view gives 0.5, which is
					// then scaled by the guitar volume setting.
					power  = y / area.viewHeight;
				}
				power *= Settings.instance.guitarVolume;
				if (lane != -1 && lane != pointerLane[id]) {
					pointerLane[id] = lane;
					area.strum(lane, power);
					return true;
				}
			}
		}
		return false;
	}
}
