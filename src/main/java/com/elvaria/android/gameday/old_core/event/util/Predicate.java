/*
 * Single-method contract whose apply maps any object to a typed result, with the callers here
 * treating null as rejection.
 */
package com.elvaria.android.gameday.old_core.event.util;

public interface Predicate<T> {

    T apply(Object object);
}
