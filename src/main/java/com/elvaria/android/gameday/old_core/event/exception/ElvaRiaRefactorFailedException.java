package com.elvaria.android.gameday.old_core.event.exception;

/**
 * Thrown when an event view is missing a value its layout must set.
 */
public class ElvaRiaRefactorFailedException extends RuntimeException {
    public ElvaRiaRefactorFailedException(String message) {
        super(message);
    }
}
