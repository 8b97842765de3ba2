/*
 * Records which Number type a seek bar's bounds use and converts the bar's double values back to
 * that type.
 */
package com.melnera.Solo;

import java.math.BigDecimal;

/** Turns the seek bar's double values back into the type of its bounds. */
enum RangeValueMapper {
    LONG, DOUBLE, INTEGER, FLOAT, SHORT, BYTE, BIG_DECIMAL;

    /**
     * Any other Number type throws. A null value matches no test, so the getClass call in the
     * message throws NullPointerException.
     */
    static RangeValueMapper forNumber(Number value) {
        if (value instanceof Long) {
            return LONG;
        }
        if (value instanceof Double) {
            return DOUBLE;
        }
        if (value instanceof Integer) {
            return INTEGER;
        }
        if (value instanceof Float) {
            return FLOAT;
        }
        if (value instanceof Short) {
            return SHORT;
        }
        if (value instanceof Byte) {
            return BYTE;
        }
        if (value instanceof BigDecimal) {
            return BIG_DECIMAL;
        }
        throw new IllegalArgumentException("Number class '" + value.getClass().getName() + "' is not supported");
    }

    /** Whole-number types round to the nearest value. */
    Number toNumber(double value) {
        // Whole types use Math.round, which rounds halves up, so 2.5 gives 3 and -2.5 gives -2.
        // SHORT and BYTE cast the long, so out-of-range values wrap: 300.0 becomes byte 44.
        switch (this) {
            case LONG:
                return Long.valueOf(Math.round(value));
            case DOUBLE:
                return value;
            case INTEGER:
                return Integer.valueOf((int) Math.round(value));
            case FLOAT:
                return Float.valueOf((float) value);
            case SHORT:
                return Short.valueOf((short) Math.round(value));
            case BYTE:
                return Byte.valueOf((byte) Math.round(value));
            default:
                // new BigDecimal(double) keeps the double's exact binary value, so 0.1 does not
                // come back as exactly 0.1.
                return new BigDecimal(value);
        }
    }
}
