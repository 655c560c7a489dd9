/*
 * Holds the app state that each subclass assigns in its constructor and updates.
 */
package com.elvaria.android.gameday.utils;

import com.elvaria.android.gameday.old_core.application.SLAppState;

public abstract class ConfigResponseParser {
    protected SLAppState mAppState;
}
