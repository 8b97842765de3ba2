package com.dortara.uhl;

/** An effect that a device driver started. */
public interface Effect {
}
