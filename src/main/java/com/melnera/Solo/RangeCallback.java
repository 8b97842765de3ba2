/*
 * Callback receiving a minimum and a maximum as untyped Objects.
 */
package com.melnera.Solo;

public interface RangeCallback {
	public void perform(Object minValue, Object maxValue);
}
