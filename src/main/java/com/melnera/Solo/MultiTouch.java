/*
 * Reports multi-touch support by checking, through reflection, whether MotionEvent has a
 * getPointerCount method.
 */
package com.melnera.Solo;

import android.view.MotionEvent;

public class MultiTouch {
	public static boolean supportsMultiTouch(){
		boolean result = false;
		try{
			MotionEvent.class.getMethod("getPointerCount");
			result = true;
		}catch(Exception e){
			
		}
		return result;
	}
}
