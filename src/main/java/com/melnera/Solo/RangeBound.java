/*
 * Two constants, MIN and MAX, with no fields or methods.
 */
package com.melnera.Solo;

enum RangeBound { MIN, MAX }
